/*
 * Gates Android log calls behind one static threshold. Each method belongs to a level from
 * LEVEL_VERBOSE (0) to LEVEL_WTF (5) and returns early when logLevel is above that level. The
 * error and wtf families pass their message on to android.util.Log.e and Log.wtf. The format
 * overloads build the message with String.format and hand it to the two-argument form of the same
 * level.
 */
package com.galbeto.fauna.ptrview.util;

import android.util.Log;

public class PtrCLog {
    public static final int LEVEL_VERBOSE = 0 ;
    public static final int LEVEL_DEBUG = 1 ;
    public static final int LEVEL_INFO = 2 ;
    public static final int LEVEL_WARN = 3 ;
    public static final int LEVEL_ERROR = 4 ;
    public static final int LEVEL_WTF = 5 ;

    /**
     * Starts at 0, the LEVEL_VERBOSE value, so no call is filtered until setLogLevel raises it.
     */
    private static int logLevel ;

    /**
     * Any int is taken as is. With LEVEL_WARN (3), error (4) and wtf (5) pass the gate while debug
     * (1) returns early; a value above 5 filters every call.
     */
    public static void setLogLevel(int _logLevel){
        logLevel = _logLevel ;
    }

    public static void verbose(String name,String msg){
        if (logLevel > LEVEL_VERBOSE) return ;
    }

    public static void verbose(String name,String msg,Throwable tr){
        if (logLevel > LEVEL_VERBOSE) return ;
    }

    public static void debug(String name,String msg){
        if (logLevel > LEVEL_DEBUG) return ;
    }

    public static void debug(String name,String msg,Throwable tr){
        if (logLevel > LEVEL_DEBUG) return ;
    }

    public static void info(String name,String msg){
        if (logLevel > LEVEL_INFO) return ;
    }

    public static void info(String name,String msg,Throwable tr){
        if (logLevel > LEVEL_INFO) return ;
    }

    public static void warn(String name,String msg){
        if (logLevel > LEVEL_WARN) return ;
    }

    public static void warn(String name,String msg,Throwable tr){
        if (logLevel > LEVEL_WARN) return ;
    }

    public static void error(String name,String msg){
        if (logLevel > LEVEL_ERROR) return ;
        Log.e(name,msg);
    }

    public static void error(String name, String msg, Throwable tr){
        if (logLevel > LEVEL_ERROR) return ;
        Log.e(name,msg,tr);
    }

    public static void wtf(String name,String msg){
        if (logLevel > LEVEL_WTF) return ;
        Log.wtf(name,msg);
    }

    public static void wtf(String name,String msg,Throwable tr){
        if (logLevel > LEVEL_WTF) return ;
        Log.wtf(name,msg,tr);
    }

		/**
		 * A call whose third argument is a Throwable picks the Throwable overload rather than this
		 * one, because Java prefers an applicable overload without varargs.
		 */
		public static void verbose(String name, String format, Object... args) {
			if (logLevel > LEVEL_VERBOSE) return;
			if(args.length > 0) {
				String msg = String.format(format, args);
				verbose(name, msg);
			}
		}

	public static void info(String name, String format, Object... args) {
		if (logLevel > LEVEL_INFO) return;
			if(args.length > 0) {
				String msg = String.format(format, args);
				info(name, msg);
			}
	}

	public static void warn(String name, String format, Object... args) {
		if (logLevel > LEVEL_WARN) return;
			if(args.length > 0) {
				String msg = String.format(format, args);
				warn(name, msg);
			}
	}

	public static void debug(String name, String format, Object... args) {
		if (logLevel > LEVEL_DEBUG) return;
			if(args.length > 0) {
				String msg = String.format(format, args);
				debug(name, msg);
			}
	}

	/**
	 * With no args the format string is logged unchanged, so a literal percent sign in it is not
	 * treated as a format specifier.
	 */
	public static void error(String name, String format, Object... args) {
		if (logLevel > LEVEL_ERROR) return;
			String msg = args.length > 0 ? String.format(format, args) : format;
			error(name, msg);
	}

	public static void wtf(String name, String format, Object... args) {
		if (logLevel > LEVEL_WTF) return;
			String msg = args.length > 0 ? String.format(format, args) : format;
			wtf(name, msg);
	}

}
