/*
 * Row of item type MORE standing for further results. It carries only a name and an int type set
 * through the chained setType. Its keyword is empty, its count and total are zero, its id and cid
 * stay 0, and its data type is 0.
 */
package com.zallavo.im.ui.search.model;

public class HasMoreEntity extends BaseSearchNode {

    public int type;

    public HasMoreEntity(String name) {
        super(name,"",0,0);
    }
    public int getType() {
        return type;
    }

    public HasMoreEntity setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public int getItemType() {
        return BaseSearchNode.MORE;
    }

    @Override
    public long getCid() {
        return 0L;
    }

    @Override
    public void setCid(long cid) {

    }

    @Override
    public long getId() {
        return 0L;
    }

    @Override
    public int getDataType() {
        return 0;
    }


}
