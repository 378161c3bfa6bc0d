/*
 * Provides a static logging facade whose shared state (enabled, level, tag, logDir) is set by
 * init/configure, setEnabled or LogConfig.apply. The Object and tag-only overloads fill in the
 * current tag and a null Throwable, then reach the private log(tag, msg, tr, type). That method
 * filters on enabled and level, and error messages pass to Log.e. A second path, log(tag, msg,
 * isJson), trims long text, turns escape sequences back into characters with unescape, and frames
 * the result with formatBorders. logJson pretty-prints JSON and splits it into prefixed rows.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Log日志类
 */
public class SdkLogger {
    /**
     * Checked first by both log methods, so false drops every message before any work is done.
     */
    private static   boolean enabled = true;
    /**
     * 'v' lets every message type through; any other char lets through only messages of that same
     * type.
     */
    private static   char level = 'v';
    private static   String tag = "mj_sdk_core";
    /**
     * Set by configure to <cacheDir>/<dirName>/ or by createConfig to a "log" folder under the
     * external or internal cache.
     */
    private static String logDir;
    private static String dirName="mj_sdk_core";
    /**
     * Used by logJson both to join the path line to the JSON and to split the text into rows.
     */
    private static final String lineSeparator = System.getProperty("line.separator");
    /**
     * Throwing here blocks even reflective instantiation, so the class is used only through its
     * static members.
     */
    private SdkLogger() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Uses the current tag and dirName fields and keeps the current enabled flag and level.
     */
    public static void init(Context context) {
        init(context, tag, dirName);
    }

    public static void debug(Object msg) {
        debug(tag, msg);
    }

    public static void verbose(Object msg) {
        verbose(tag, msg);
    }

    public static void warn(Object msg) {
        warn(tag, msg);
    }

    public static void info(Object msg) {
        info(tag, msg);
    }

    public static void debug(String tag, Object msg) {
        debug(tag, msg, null);
    }

    public static void verbose(String tag, Object msg) {
        verbose(tag, msg, null);
    }

    /**
     * Recomputes logDir from the dirName field. configure never updates that field, so the folder
     * returns to <cacheDir>/mj_sdk_core/ even after init was given another dirName.
     */
    public static void setEnabled(Context context,boolean enabled) {
        configure(context,enabled,level,tag,dirName);
    }

    public static void warn(String tag, Object msg) {
        warn(tag, msg, null);
    }

    public static void info(String tag, Object msg) {
        info(tag, msg, null);
    }

    /**
     * msg.toString() is called without a check, so a null msg throws NullPointerException in every
     * level method.
     */
    public static void debug(String tag, Object msg, Throwable tr) {
        log(tag, msg.toString(), tr, 'd');
    }

    public static void verbose(String tag, Object msg, Throwable tr) {
        log(tag, msg.toString(), tr, 'v');
    }

    public static void init(Context context,String tag, String dirName) {
        init(context,level,tag,dirName);
    }
    public static void error(Object msg) {
        error(tag, msg);
    }

    public static void error(String tag, Object msg) {
        error(tag, msg, null);
    }
    public static void warn(String tag, Object msg, Throwable tr) {
        log(tag, msg.toString(), tr, 'w');
    }

    public static void info(String tag, Object msg, Throwable tr) {
        log(tag, msg.toString(), tr, 'i');
    }

    public static void error(String tag, Object msg, Throwable tr) {
        log(tag, msg.toString(), tr, 'e');
    }

    private static void setSectionOpen(String tag, boolean isOpning) {

    }

    /**
     * Goes through markSection, which logs the given text as the message under the static tag with
     * isJson true.
     */
    public static void openSection(String tag) {
        markSection(tag, true);
    }

    private static void log(String tag, String msg, Throwable tr, char type) {
        if (!enabled) {
            return;
        }
        // For example, level 'w' lets 'w' messages through and drops 'e'; level 'e' lets only
        // errors through. A level char outside v/e/w/d/i lets nothing through.
        if ('e' == type && ('e' == level || 'v' == level)) {
            Log.e(tag, msg, tr);
        }else if ('w' == type && ('w' == level || 'v' == level)) {
        } else if ('d' == type && ('d' == level || 'v' == level)) {
        }else if ('i' == type && ('i' == level || 'v' == level)) {
        }
    }
    public static void init(Context context,char level, String tag, String dirName) {
        configure(context,enabled,level,tag,dirName);
    }
    /**
     * dirName shapes logDir only and is not stored. The enabled, level and tag values are
     * overwritten.
     */
    public static void configure(Context context,boolean static_controll_output_enabled, char level, String tag, String dirName) {
        logDir = context.getCacheDir().getPath()+ File.separator + dirName + File.separator;
        enabled = static_controll_output_enabled;
        SdkLogger.level = level;
        SdkLogger.tag = tag;
    }
    /**
     * Chainable builder: setWriteToFile sets a field that apply() never reads, while setEnabled
     * sets `vertical`, which apply copies into SdkLogger.enabled. Defaults give enabled, level 'v'
     * and tag "TAG".
     */
    public static class LogConfig{
        private boolean enabled = false;
        private boolean vertical = true;
        private char level = 'v';
        private String tag="TAG";
        public LogConfig setWriteToFile(boolean enable){
            this.enabled=enable;
            return this;
        }public LogConfig setEnabled(boolean enable){
            this.vertical=enable;
            return this;
        }
        public LogConfig setLevel(char level){
            this.level=level;
            return this;
        }public LogConfig setTag(String tag){
            this.tag=tag;
            return this;
        }
        /**
         * Overwrites the three static settings but leaves logDir as createConfig set it.
         */
        public void  apply(){
            SdkLogger.enabled=vertical;
            SdkLogger.level=level;
            SdkLogger.tag=tag;
        }
    }
    /**
     * 根据存储状态设置日志目录，并返回配置构建器
     */
    public static LogConfig createConfig(Context context) {
        // 判断SDcard是否已挂载
        boolean sdCardExist =Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // Gives <externalCache>/log/ when external storage reports MEDIA_MOUNTED, otherwise
        // <internalCache>/log/.
        if (sdCardExist) {
            logDir = context.getExternalCacheDir().getPath() + File.separator+"log"+ File.separator;
        } else {
            logDir = context.getCacheDir().getPath() + File.separator+"log"+ File.separator;
        }
        return new LogConfig();
    }

    public static void log(String tag, String msg) {
        // Defaults isJson to true, so plain messages are also trimmed to 3072 characters.
        log(tag, msg, true);
    }

    /**
     * @param isJson : 为true时，超过3072字符的消息只保留末尾部分
     */
    public static void log(String tag, String msg, boolean isJson) {
        // Drops null or empty messages and anything logged while disabled.
        if (!enabled || TextUtils.isEmpty(msg) || msg == null || msg.length() == 0) {
            return;
        }
        if (isJson) {
            if (msg.length() > 3072) {
                // Each pass removes every occurrence of the leading 3072-character block. A
                // 7000-character message becomes 3928, then 856. Exactly 6144 stops at 3072,
                // because the loop needs more than 3072.
                while (msg.length() > 3072) {
                    String fileName = msg.substring(0, 3072);
                    msg = msg.replace(fileName, "");
                }
            }
        }
        String formatted = tag+"\n"+formatBorders(unescape(msg));
    }

    /**
     * Opens with a top border and "|". After each "\n|" the next character is indented with
     * tabCount tabs, starting at 1. Brackets add a level, commas break the line, and closers drop
     * a level onto their own line. For example, {a:1} gives the rows "|\t{", "|\t\ta:1" and
     * "|\t}". The length - 2 lookup is safe because the border is already in the buffer.
     */
    private static String formatBorders(String jsonString) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(" _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ \n|");
        int tabCount = 1;
        for (int i = 0; i < jsonString.length(); i++) {
            char current = jsonString.charAt(i);
            if (tabCount > 0 && ('\n' == buffer.charAt(buffer.length() - 2))) {
                buffer.append(indent(tabCount));
            }
            switch (current) {
                case '{':
                case '[':
                    buffer.append(current + "\n");
                    buffer.append("|");
                    tabCount++;
                    break;
                case ',':
                    buffer.append(current + "\n");
                    buffer.append("|");
                    break;
                case '}':
                case ']':
                    buffer.append("\n");
                    buffer.append("|");
                    tabCount--;
                    buffer.append(indent(tabCount));
                    buffer.append(current);
                    break;
                default:
                    buffer.append(current);
                    break;
            }
        }

        buffer.append("\n|_ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ ");
        return buffer.toString();
    }

    /**
     * Returns "" for zero or a negative count, so unbalanced closers give no indent instead of
     * failing.
     */
    private static String indent(int tabCount) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < tabCount; i++) {
            result.append("\t");
        }
        return result.toString();
    }


    /**
     * isOpen is passed through as isJson, so true turns on the 3072-character trimming.
     */
    public static void markSection(String section, boolean isOpen) {
        log(tag, section, isOpen);
    }

    public static void logJson(String tag, String sourceJson, String jsonPath) {
        try {
            // Only text whose first character is '{' or '[' is re-indented by four spaces. Leading
            // whitespace, invalid JSON or other text is kept as given, and a null sourceJson
            // throws.
            if (sourceJson.startsWith("{")) {
                sourceJson = (new JSONObject(sourceJson)).toString(4);
            } else if (sourceJson.startsWith("[")) {
                sourceJson = (new JSONArray(sourceJson)).toString(4);
            }

        } catch (JSONException e) {
        }

        setSectionOpen(tag, true);
        // The jsonPath becomes the first row, and each row gets a "║ " prefix.
        String[] lines = (jsonPath + lineSeparator + sourceJson).split(lineSeparator);
        for (String line : lines) {
            String row = "\u2551 " + line;
        }
        setSectionOpen(tag, false);
    }

    /**
     * 将Unicode转义转换为字符串
     */
    private static String unescape(String str) {
        int len = str.length();
        StringBuffer sb = new StringBuffer(len);

        for (int i = 0; i < len; i++) {
            char aChar = str.charAt(i);

            if (aChar == '\\') {
                // Check for escape character
                aChar = str.charAt(++i);
                if (aChar == 'u') {
                    int value = 0;
                    for (int j = 0; j < 4; j++) {
                        aChar = str.charAt(++i);
                        switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + aChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                        }
                    }
                    sb.append((char) value);
                } else {
                    // Only t, r, n and f are mapped. Any other escaped character is kept
                    // literally, so \" becomes " and \\ becomes \.
                    if (aChar == 't')
                        aChar = '\t';
                    else if (aChar == 'r')
                        aChar = '\r';
                    else if (aChar == 'n')
                        aChar = '\n';
                    else if (aChar == 'f')
                        aChar = '\f';
                    sb.append(aChar);
                }
            } else {
                sb.append(aChar);
            }

        }
        return sb.toString();
    }
}
