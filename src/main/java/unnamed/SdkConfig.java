/*
 * Builds the JSON payloads the SDK sends and finds which license asset the app ships.
 * buildQueryParams joins fixed keys with values read from the SDK_Core singleton and a timestamp
 * made by the format helpers. findLicenseType and buildLicenseJson use the same three asset names.
 * The first maps a name to a code from 0 to 2, and the second reads the file chosen by the
 * SDK_Core environment. Every method catches its own exceptions and still returns a value.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mj.sdk.core.sdk.SDK_Core;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {

    /**
     * The return sits in finally, so a partly filled object is still returned when any SDK_Core
     * getter throws, for example a NullPointerException from a null token or info bean. Keys put
     * before the failure stay set.
     */
    public static JSONObject buildQueryParams(String TransactionType){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productCode", SDK_Core.getInstance().getProduceCode());
            // Null and empty both become "", so the key is always present with a string value.
            jsonObject.put("TransactionType", TextUtils.isEmpty(TransactionType) ? "" : TransactionType);
            jsonObject.put("Trankey", "SDK_SPECIAL_SERVICE0405");
            jsonObject.put("StandardQueryID", "SDK_SPECIAL_SERVICE0405");
            jsonObject.put("UUID", SDK_Core.getInstance().getInfoBean().getToken().getUuid());
            jsonObject.put("BusinessID", SDK_Core.getInstance().getTokenBean().getBusinessId());
            jsonObject.put("User", SDK_Core.getInstance().getInfoBean().getUser());
            // Formats the current local time as "yyyy-MM-dd HH:mm:ss", then swaps the space for
            // 'T' to give "yyyy-MM-ddTHH:mm:ss". A new SimpleDateFormat is made on each call.
            jsonObject.put("QueryTime", format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).replace(" ", "T"));

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            return jsonObject;
        }
    }


    /**
     * Returns 2 for mj_license.lic, 1 for mj_license_uat.lic, 0 for mj_license_debug.lic and -1
     * for none. Only the root asset folder is listed. The first matching name in listing order
     * wins, not the highest code.
     */
    public static int findLicenseType(Context context){
        int type=-1;
        AssetManager mAss = context.getAssets();
        try {
            String[] file=mAss.list("");
            for(int i=0;i<file.length;i++){
                if(file[i].equals("mj_license.lic")){
                    type=2;
                    break;
                }else if(file[i].equals("mj_license_uat.lic")){
                    type=1;
                    break;
                } else if(file[i].equals("mj_license_debug.lic")){
                    type=0;
                    break;
                }
            }
            // The log entry and the toast appear only when no name matched. An IOException from
            // list() skips them and returns -1 silently.
            if(type==-1){
                Log.e("sdk", "Please check if the license file has been placed under the Assets file.");
                Toast.makeText(context,"请检查license文件是否已放置在Assets文件下",Toast.LENGTH_SHORT).show();
            }
            return type;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return type;
    }

    public static String format(Date date, SimpleDateFormat dateFormat) {
        return dateFormat.format(date);
    }

    public static String format(SimpleDateFormat dateFormat) {
        return format(new Date(), dateFormat);
    }

    /**
     * Any exception is printed and swallowed, and whatever keys were already put are returned as a
     * JSON string.
     */
    public static String  buildLicenseJson(Context context){
        JSONObject jsonObject = new JSONObject();
        try {
            //license文件读取
            switch (SDK_Core.getInstance().getEnvironment()){
                case DEV:
                    jsonObject.put("license",readAsset(context,"mj_license_debug.lic", "UTF-8"));
                    break;
                case UAT:
                    jsonObject.put("license",readAsset(context,"mj_license_uat.lic", "UTF-8"));
                    break;
                case RELEASE:
                    jsonObject.put("license",readAsset(context,"mj_license.lic", "UTF-8"));
                    break;
                // An environment other than DEV, UAT or RELEASE leaves out the "license" key, and
                // only "bundleId" is sent.
                default:
                    break;
            }
            //bundleId
            jsonObject.put("bundleId", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  jsonObject.toString();
    }
    /**
     * Sizes the buffer from available() and decodes it with the given charset name. On any
     * exception it returns "", which buildLicenseJson then stores as the license.
     */
    private static String readAsset(Context context, String assetName, String encode) {
        try {
            InputStream is = context.getAssets().open(assetName);
            int len = is.available();
            byte[] buffer = new byte[len];
            is.read(buffer, 0, len);
            return new String(buffer, encode);
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";

    }
}
