/*
 * Stand-in for the Yixin SDK, a sign-in and share service: just what the game's yxapi classes call.
 * Yixin's requests and responses arrive as an intent's extras (see YXAPIFactory).
 */
package im.yixin.sdk.channel;

/** What Yixin said when it started; the game reads nothing of it. */
public class YXMessageProtocol {
}
