/*
 * Holds the latest device status as a map from command id to value, which update fills from a
 * ResultQueryCurStatus and get reads. isPreRecording, isEnableTimeLapse and isEnableSetting are
 * all built on get. One lazily created instance is shared by all callers.
 */
package hk.com.ellalio.ncall.data;

import hk.com.ellalio.ncall.data.xml.setup.ResultQueryCurStatus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceConfig {
    private Map<Integer,Integer> mCmdMap;
    private static DeviceConfig sInstance;

    public static DeviceConfig instance(){
        if(sInstance == null){
            sInstance = new DeviceConfig();
        }
        return sInstance;
    }

    private DeviceConfig(){
        mCmdMap = new HashMap<>();
    }


    /**
     * Replaces every entry. The map is cleared, then cmd i is paired with status i, so the status
     * list must be at least as long as the command list.
     */
    public void update(ResultQueryCurStatus result){
        if(mCmdMap != null){
            mCmdMap.clear();
        }
        for(int i=0;i!=result.getCmdList().size();i++){
            mCmdMap.put(result.getCmdList().get(i),result.getStatusList().get(i));
        }
    }

    public boolean isPreRecording(){
        return get(9007)==1?true:false;
    }

    public boolean isEnableTimeLapse(){
        return get(9003)>0?true:false;
    }

    /**
     * While cmd 9007 reads 1, only ids 9007, -1001, 9014 and 9015 give true. Otherwise every id
     * does.
     */
    public boolean isEnableSetting(int cmdId){
        boolean result = true;
        if(isPreRecording()){
            List<Integer> preRecordEnable = Arrays.asList(9007,-1001,9014,9015);
            result = preRecordEnable.contains(cmdId);
        }
        return result;
    }


    /**
     * An id absent from the map reads as -1, so isPreRecording and isEnableTimeLapse give false
     * before any update.
     */
    public Integer get(Integer cmd){
        if(mCmdMap == null)
            throw new NullPointerException("You must update device status first");
        Integer result = mCmdMap.get(cmd);
        return result!=null?result:-1;
    }

    public void set(Integer cmd,Integer value){
        if(mCmdMap == null)
            throw new NullPointerException("You must update device status first");
        mCmdMap.put(cmd,value);
    }
}
