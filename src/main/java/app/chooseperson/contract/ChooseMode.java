/*
 * Names the display modes a chooser screen can switch between through ChooseView.setMode.
 */
package app.chooseperson.contract;

public enum ChooseMode {
    Main,
    /**
     * 正常行政架构展示
     */
    Organization,
    /**
     * 选择范围展示
     */
    Range,

    MyDept,
    /**
     * 公共群组
     */
    PublicGroup,
    /**
     * 私有群组
     */
    MyGroup,
    /**
     * 聊天组
     */
    ChatGroup,
    /**
     * 维度选人
     */
    Dimension,
    /**
     * 维度部门选人
     */
    DimensionOu,
    UserStar

}
