/*
 * Stand-in for the log collector behind http://applog.example/query, which can't be had. It takes
 * the SDK's GET as a proxy gets it (runs and tests point the JVM's http.proxyHost/http.proxyPort
 * here), splits the logs, decrypts each with the private key beside this file (the pair of
 * src/main/assets/degasdk_public_key.der), prints a line a log and answers 200; a request it
 * can't read gets 400. Start it from the project's root: java stubs/collector/applog/LogServer.java PORT
 */
package applog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public final class LogServer {

    private static final String KEY_FILE = "stubs/collector/applog/degasdk_private_key.pem";
    private static final int CIPHER_TEXT_LENGTH = 256;
    private static final Pattern QUERY = Pattern.compile("\\[(.*?)\\]\\[(.*?)\\]\\[(.*?)\\](.*)", Pattern.DOTALL);

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("Log collector listening on 127.0.0.1:" + server.getLocalPort());
        serve(server, System.out::println);
    }

    /**
     * Answers requests until the socket is closed; each log read goes to out.
     */
    public static void serve(ServerSocket server, Consumer<String> out) {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                String requestLine = in.readLine();
                for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                    // the headers tell nothing that the collector needs
                }
                String status = "200 OK";
                try {
                    for (String log : read(requestLine)) {
                        out.accept(log);
                    }
                } catch (Exception ex) {
                    out.accept("Bad request " + requestLine + ": " + ex);
                    status = "400 Bad Request";
                }
                socket.getOutputStream().write(("HTTP/1.1 " + status
                        + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            } catch (IOException ex) {
                // a closed socket ends the loop; a dropped connection only that request
            }
        }
    }

    /**
     * "GET http://applog.example/query?v=[appId][channelId][version]id\u0001data\u0002id\u0001data HTTP/1.1",
     * URL-encoded, gives a line a log: appId, channelId, version, id and the decrypted text.
     */
    static List<String> read(String requestLine) throws GeneralSecurityException, IOException {
        String target = requestLine.split(" ")[1];
        String v = URLDecoder.decode(target.substring(target.indexOf("?v=") + 3), "UTF-8");
        Matcher m = QUERY.matcher(v);
        if (!m.matches()) {
            throw new IllegalArgumentException("no [appId][channelId][version]");
        }
        List<String> logs = new ArrayList<String>();
        for (String log : m.group(4).split("\u0002")) {
            String[] field = log.split("\u0001", 2);
            logs.add(m.group(1) + " " + m.group(2) + " " + m.group(3) + " " + field[0] + " " + decrypt(field[1]));
        }
        return logs;
    }

    /**
     * The Base64 of one or more 256-byte RSA blocks, as Encrypter writes it, back to text.
     */
    public static String decrypt(String base64) throws GeneralSecurityException, IOException {
        byte[] blocks = Base64.getMimeDecoder().decode(base64);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey());
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (int i = 0; i < blocks.length; i += CIPHER_TEXT_LENGTH) {
            text.write(cipher.doFinal(blocks, i, CIPHER_TEXT_LENGTH));
        }
        return text.toString("UTF-8");
    }

    private static PrivateKey privateKey() throws GeneralSecurityException, IOException {
        String pem = Files.readString(Path.of(KEY_FILE)).replaceAll("-----[A-Z ]+-----|\\s", "");
        return KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
    }
}
