/*
 * Reports whether the device looks rooted by trying to start "su" once and caching that result in
 * two static flags for all later calls.
 */
package com.netease.rz.utility;

import java.io.IOException;

public class Utility {
	
    private static boolean s_isExecuted=false;
    private static boolean s_isRooted=false;
    
    /**
     * Only the first call runs the check; later calls return the cached answer, even if the
     * device's state has changed.
     */
    public static boolean isDeviceRooted() {
    	if (!s_isExecuted) {
    		if (executeShellCommand("su"))
    			s_isRooted = true;
    		else
    			s_isRooted = false;
    		
    		s_isExecuted = true;
    	}
    	
    	return s_isRooted;
    }
	
    private static boolean executeShellCommand(String command){
    	Process process = null;
    	boolean ok = false;
		try{
		    // Success means only that the process could be started; its exit code is never read,
		    // and destroy() ends it at once.
		    process = Runtime.getRuntime().exec(command);
		    ok = true;
		} catch(IOException e){
		    e.printStackTrace();
		} finally{
		    if(process != null){
		        try{
		            process.destroy();
		        }
		        catch(Exception e){}
		    }
		}
        return ok;
    }
}
