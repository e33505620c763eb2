/*
 * Parses scanned QR text into a flat map of its query parameters plus the raw text, and answers
 * questions about that map: which type code it carries, and whether its timestamp is still within
 * half an hour of the app's server time. Handlers read the values through getParams or getParam.
 * The two listener interfaces let isTimeValid report its outcome through callbacks instead of a
 * return value.
 */
package zenmeto.cn.xiaohui.scan;

import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.orhanobut.logger.Logger;

import java.util.List;
import java.util.Map;
import java.util.Set;

import zenmeto.cn.xiaohui.utils.SystemTimeService;

public class ScanResult {
    public static final String TYPE_15 = "15";
    public static final String TYPE_16 = "16";
    public static final String TYPE_17 = "17";
    public static final String TYPE_18 = "18";
    public static final String TYPE_19 = "19";
    public static final String TYPE_20 = "20";
    public static final String TYPE_22 = "22";
    public static final String TYPE_23 = "23";
    public static final String TYPE_24 = "24";
    public static final String TYPE_25 = "25";
    public static final String TYPE_26 = "26";
    public static final String TYPE_27 = "27";
    public static final String TYPE_28 = "28";
    public static final String TYPE_30 = "30";
    public static final String TYPE_31 = "31";
    public static final String TYPE_32 = "32";
    public static final String TYPE_33 = "33";
    public static final String TYPE_TEN = "10";
    public static final String TYPE_34 = "34";
    public static final String TYPE_35 = "35";
    public static final String TYPE_36 = "36";
    public static final String TYPE_37 = "37";
    public static final String TYPE_41 = "41";
    public static final String TYPE_42 = "42";
    public static final String TYPE_38 = "38";
    public static final String TYPE_39 = "39";
    public static final String VERSION_KEY = "v";
    public static final String TYPE_40 = "40";
    public static final String TYPE_47 = "47";
    public static final String NDB_SCHEME = "ndb";
    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";
    public static final String TYPE_THREE = "3";
    public static final String TYPE_FOUR = "4";
    private static final String LOG_TAG = "ScanResult";
    public static final String URL_KEY = "url";
    public static final String HTTP_SCHEME = "http";
    public static final String HTTPS_SCHEME = "https";
    public static final String TYPE_KEY = "T";
    public static final String PARAM_K = "k";
    public static final String TIME_KEY = "t";
    public static final String PARAM_P = "p";
    public static final String POID_KEY = "poid";
    public static final String PARAM_A = "a";
    public static final String PARAM_S = "s";
    public static final String PARAM_S_ALT = "s";
    public static final String TYPE_1 = "1";
    public static final String TYPE_2 = "2";
    public static final String TYPE_3 = "3";
    public static final String TYPE_4 = "4";
    public static final String TYPE_5 = "5";
    public static final String TYPE_6 = "6";
    public static final String TYPE_7 = "7";
    public static final String TYPE_8 = "8";
    public static final String TYPE_9 = "9";
    public static final String TYPE_10 = "10";
    public static final String TYPE_11 = "11";
    public static final String TYPE_12 = "12";
    public static final String TYPE_13 = "13";
    public static final String TYPE_14 = "14";
    private static final Long VALID_DURATION_MS = 1800000L;//时效值为半小时就是1000*60*30(毫秒)
    private final SystemTimeService systemTimeService = SystemTimeService.getInstance();
    /**
     * Keys are the query parameter names plus URL_KEY, and all values are strings.
     */
    private final Map<String,String> params = new ArrayMap<>();

    interface TimeValidListener{
        void callback();
    }

    interface TimeInvalidListener{
        void callback();
    }

    public ScanResult(String url)throws ScanException{
        parseResult(url);
    }

    public String getType(){
       return this.params.get(TYPE_KEY);
    }

    /**
     * A null or empty argument never matches, and a result with no T parameter matches no type.
     */
    public boolean isType(String type){
        return !TextUtils.isEmpty(type) && type.equals(this.params.get(TYPE_KEY));
    }

    /**
     * Returns true when any listed type matches, and false for an empty list. After the first
     * match the || skips further isType calls, but the loop still walks the whole list.
     */
    public boolean inType(List<String> types){
        boolean result = false;
        for(String type:types){
            result = result || isType(type);
        }
        return result;
    }

    private void parseResult(String result)throws ScanException{
        // The raw text is stored before the query parameters, so a query parameter literally named
        // url replaces it in the map.
        params.put(URL_KEY,result);
        Logger.t(LOG_TAG).d("scanQrcode result="+result);
        try {
            Uri uri = Uri.parse(result);
            Set<String> paramKeys = uri.getQueryParameterNames();
            // When a name repeats in the query, getQueryParameter gives its first value, so later
            // duplicates are dropped.
            for(String paramKey:paramKeys){
                params.put(paramKey,uri.getQueryParameter(paramKey));
            }
        }catch (Exception e){
            // Any exception from parsing or reading the query surfaces as ScanException, so the
            // constructor fails as a whole and callers handle a single error type.
            throw new ScanException();
        }
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getParam(String key){
        return params.get(key);
    }


    /**
     * A code with no T or no t parameter counts as valid and runs whenValid. Otherwise t is read
     * as milliseconds on the same clock as getAppccDbSystemTime: with a server time of 10,000,000
     * and t=9,000,000 the gap of 1,000,000 is under 1,800,000, so whenValid runs; t=8,000,000
     * gives a gap of 2,000,000 and runs whenInvalid.
     */
    public void isTimeValid(TimeValidListener whenValid,TimeInvalidListener whenInvalid){
        if(!params.containsKey(TYPE_KEY)){
            whenValid.callback();
            return;
        }
        if(!params.containsKey(TIME_KEY)){
            whenValid.callback();
            return;
        }
        long systemTimeMillis = systemTimeService.getAppccDbSystemTime();
        try{
            // A t ahead of the server time gives a negative gap, which also counts as valid.
            if((systemTimeMillis - Long.parseLong(params.get(TIME_KEY))) < VALID_DURATION_MS){
                whenValid.callback();
            }else{
                whenInvalid.callback();
            }
        }catch (NumberFormatException e){
            whenInvalid.callback();
        }
    }


}
