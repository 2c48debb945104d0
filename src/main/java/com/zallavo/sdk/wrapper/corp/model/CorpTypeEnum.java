/*
 * Maps each corporation type constant to a fixed integer code, which the public type field and
 * getCode both return.
 */
package com.zallavo.sdk.wrapper.corp.model;

public enum CorpTypeEnum {

    eCorpTypeNormal(0),

    eCorpTypeScatter(1),

    eCorpTypeIndependent(2),

    //未知类型
    unKnowType(99);

    public int type;


    private CorpTypeEnum(int type){

        this.type = type;

    }

    public int getCode(){

        return this.type;
    }
}
