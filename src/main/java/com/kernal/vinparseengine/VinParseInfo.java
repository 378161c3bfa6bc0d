/*
 * Reads a vehicle-information string from a native recognition engine for an image path and turns
 * it into 28 labelled fields. getVinParseInfo first runs Recognize, which checks a license file
 * from the app's assets against the package name, app label and a company_name string resource;
 * the engine runs only when that returns 0. InfonSplit splits the raw string held in RecogResult
 * into the parallel arrays RecogName and VinInfo, and VinPaseNameMatch then reads them, so the two
 * must run in that order.
 */
package com.kernal.vinparseengine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.widget.Toast;

import com.kernal.lisence.ModeAuthFileOperate;
import com.kernal.lisence.ModeAuthFileResult;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VinParseInfo {
    private String[] VinParseResult; // 按逗号切分后的识别条目
    private String[] VinParseName; // 标准条目名称
    private String[] RecogName; // 识别条目名称
    private String[] VinInfo; // 识别条目内容
    private String RecogResult; // 识别结果
    /**
     * Starts as an empty result, so if the license asset can't be read, Recognize checks against
     * this default or against what an earlier call read.
     */
    private ModeAuthFileResult mafr = new ModeAuthFileResult();
    private Boolean isTF = false; // 是否跳过鉴权
    private String productType = "17";
    private Context context;

    // 结果
    private List<HashMap<String, String>> results;

    public VinParseInfo(Context context) {
        this.context = context;
        VinParseName = new String[]{"产地", "品牌", "车系", "车型", "年款", "排量", "座位数", "车门数",
                "生产年份", "厂家名称", "车辆级别", "车辆类型", "上市年份", "上市月份", "停产年份",
                "车型代码", "排放标准", "燃油类型", "车身形式", "燃油标号", "销售名称", "指导价格",
                "驱动方式", "变速箱类型", "变速箱描述", "发动机缸数", "发动机型号", "发动机最大功率"};
    }

    // 读取assets/SmartVisition下指定文件的内容,读取失败返回null
    private String readAssetFile(AssetManager am, String fname) {
        String data = null;
        try {
            InputStream is = am.open("SmartVisition/" + fname);
            int lenght = is.available();
            byte[] text = new byte[lenght];
            is.read(text);
            is.close();
            // The bytes are decoded with the platform default charset.
            data = new String(text);
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Splits RecogResult, which must already be set, from a form like "品牌:X,车系:Y" into RecogName
     * {"品牌","车系"} and VinInfo {"X","Y"}, index for index.
     */
    public void InfonSplit() {
        VinParseResult = new String[RecogResult.split(",").length];

        for (int j = 0; j < RecogResult.split(",").length; j++) {
            VinParseResult[j] = RecogResult.split(",")[j];
        }

        RecogName = new String[VinParseResult.length];
        VinInfo = new String[VinParseResult.length];

        for (int u = 0; u < VinParseResult.length; u++) {
            // The limit of 2 keeps any further colon inside the value; an entry with no colon has
            // no index 1 and throws ArrayIndexOutOfBoundsException.
            RecogName[u] = VinParseResult[u].split(":", 2)[0];
            VinInfo[u] = VinParseResult[u].split(":", 2)[1];
        }
    }

    /**
     * Returns 0 when every check passes and otherwise the code of the first failing check; when
     * isTF is true the checks are skipped and 0 is returned.
     */
    public int Recognize(Context context, String AppID, String ModelTypeName) {
        //------以下取鉴权文件
        int result = 0;
        String AuthFileContent = readAssetFile(context.getAssets(), "smartvisition.lsc");
        //读鉴权文件
        if (AuthFileContent != null) {
            ModeAuthFileOperate mafo = new ModeAuthFileOperate();
            mafr = mafo.ReadAuthFile(AuthFileContent);
        } else {
            System.out.println("读取不到smartvisition.lsc文件");
        }

        if (!isTF) {
            if (mafr.isCheckPRJMode(productType)) {
                String BundleName = context.getPackageName();
                PackageInfo info = null;
                String shortAppName = null;

                try {
                    try {
                        info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    shortAppName = info.applicationInfo.loadLabel(context.getPackageManager()).toString();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

                String CompanyName = null;
                try {
                    // getIdentifier gives 0 for a missing resource, and getString(0) then throws
                    // Resources.NotFoundException, which leaves CompanyName null.
                    int ID = context.getResources().getIdentifier("company_name", "string", context.getPackageName());
                    CompanyName = context.getResources().getString(ID);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "在strings文件中未找到company_name字段", Toast.LENGTH_LONG).show();
                }

                if ((shortAppName != null) && (CompanyName != null)) {
                    result = mafr.isCheckPRJOK(productType, AppID, BundleName, shortAppName, CompanyName);
                } else {
                    result = -10600;// 没能读取出 应用名 或 公司名
                }

                // The template type is checked only after the project check returns 0, so a
                // nonzero result always comes from the first check that failed.
                if (result == 0) {
                    result = mafr.isCheckTemplatetypeOK(ModelTypeName);
                }

            } else {
                result = -1; // 产品权限错误
            }
        }
        return result;
    }

    // 匹配条目
    public void VinPaseNameMatch() {
        // Each standard name gets its own single-entry map in VinParseName order; a recognized
        // name that appears twice keeps the later value, and names outside VinParseName are
        // dropped.
        results = new ArrayList<HashMap<String, String>>();
        for (int a = 0; a < VinParseName.length; a++) { // 大数组
            HashMap<String, String> map = new HashMap<String, String>();
            String aa = VinParseName[a];
            for (int b = 0; b < RecogName.length; b++) { // 小数组
                if (aa.equals(RecogName[b])) {
                    map.put(RecogName[b], VinInfo[b]); // 存在放入map Key 大数组，Value 小数组
                }
            }
            // Makes sure every standard key is present: if RecogName lacks "产地", the map becomes
            // {"产地": ""}.
            if (map.get(aa) == null || map.get(aa).equals("")) { // 不存在，放入空Value
                map.put(aa, "");
            }
            results.add(map);
        }
    }

    public List<HashMap<String, String>> getVinParseInfo(String AppID, String ImagePath) {
        int detect_result = 0;
        detect_result = Recognize(context, AppID, "SV_ID_VIN_CARWINDOW");

        if (detect_result == 0) {
            int[] errorCode = new int[1];
            wtVPE = new wtVinParseEngine();
            // The engine is initialised before reading and released right after, so each call
            // creates and tears down its own engine.
            wtVPE.InitOcrEngine();
            wtVPE.GetVersionNumber();
            RecogResult = wtVPE.GetRVinParseResults(ImagePath, errorCode);
            wtVPE.UninitOcrEngine();
            // Removes CR and LF so that line breaks don't end up inside field names or values
            // after splitting.
            RecogResult = RecogResult.replaceAll("\r|\n", "");

            // A nonzero error code yields every standard name with an empty value instead of
            // parsing the string.
            if (errorCode[0] != 0) {
                results = new ArrayList<HashMap<String, String>>();
                for (int z = 0; z < VinParseName.length; z++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(VinParseName[z], "");
                    results.add(map);
                }
            } else {
                InfonSplit();
                VinPaseNameMatch();
            }
        } else {
            // Calls Recognize a second time to print the code, which reads the license file again.
            System.out.println("异常返回:" + Recognize(context, AppID, "SV_ID_VIN_CARWINDOW"));
        }
        return results;
    }

    private wtVinParseEngine wtVPE;

}
