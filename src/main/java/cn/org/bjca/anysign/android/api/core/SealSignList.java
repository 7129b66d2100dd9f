/*
 * Collects seal entries in a list and turns the whole collection into JSON. addSeal appends in
 * call order, duplicates included. getSeals hands back the field itself, so changes made through
 * it or through the public field show in the next JSON.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.core.core.gson.GsonUtil;
import cn.org.bjca.anysign.android.api.core.core.gson.ISerializableObj;

import java.util.ArrayList;

/**
 * seal签名集合
 */
public class SealSignList implements ISerializableObj {

    /**
     * seal签名列表
     */
    public ArrayList<SealSignObj> seals = new ArrayList<SealSignObj>();

    /**
     * constructor. <br>
     */
    public SealSignList() {
    }

    /**
     * 
     * get seal List. <br>
     * @return result
     */
    public ArrayList<SealSignObj> getSeals() {
        return seals;
    }

    /**
     * 
     * add seal. <br> 
     * @param sealSignObj seal
     */
    public void addSeal(SealSignObj sealSignObj) {
        seals.add(sealSignObj);
    }
    
    
    @Override
    public String getJsonStr() {
        return GsonUtil.getInstance().getJsonStr(this, SealSignList.class);
    }

}
