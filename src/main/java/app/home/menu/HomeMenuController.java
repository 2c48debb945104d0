/*
 * Keeps the home screen's tab menu configuration in one shared instance and turns it into tab
 * actions: a visible row, an optional trailing "more" action, and the entries that spill into that
 * overflow. The configuration comes from a per-account preference string or, when that yields no
 * menus, from FeatureSwitches.getCustomMainTab(). When personalization is on, a per-user stored
 * sort list reorders the entries: pinned ones first, then the sorted keys, then the rest. The
 * visible/overflow split always takes its counts from the homeMenuConfig field, so comparisons
 * must run while the matching configuration is installed; updateMenuConfig and resortMenus record
 * what changed, then call updateOverflowAction to recompute outIndex and overflowAction.
 */
package app.home.menu;

import androidx.fragment.app.Fragment;

import com.zallavo.im.jsapi.browser.JsWebFragment;
import com.zallavo.im.ui.home.ContactFragment;
import com.zallavo.im.ui.home.ConversationFragment;
import com.zallavo.im.ui.home.SettingFragment;
import com.zallavo.im.ui.home.WorkTabFragment;
import com.zallavo.im.ui.home.model.HomeMenuAction;
import com.zallavo.im.ui.home.model.HomeMenuConfig;
import com.zallavo.im.ui.home.model.HomeMenuEntity;
import com.zallavo.im.ui.home.model.MenuSort;
import com.zallavo.im.ui.workbench.ui.WorkBenchFragment;
import com.zallavo.im.ui.workcircle.CircleMomentFragment;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.common.JsonHelper;
import app.common.PreferenceUtils;
import app.chat.tag.RedDotEventManager;
import app.chat.tag.TagItem;
import app.chat.tag.UnreadCounter;
import app.recall.FeatureSwitches;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HomeMenuController {

    /**
     * Set by updateMenuConfig, which compares the joinActions strings of the old and new display
     * actions, and by resortMenus, which compares their keys. It is left unchanged when
     * updateMenuConfig returns early or resortMenus finds no sort list.
     */
    public volatile boolean menuActionsChanged;//  配置变化，可见菜单是否变化

    /**
     * Computed the same way as menuActionsChanged, but over the overflow entries from
     * getAllActions and hasOverflowKeysChanged.
     */
    public volatile boolean menuOrderChanged;//   配置变化，更多菜单是否变化

    /**
     * Keys matched by getFragmentClass; moreKey is the key of the synthetic action built by
     * createMoreAction, and keys without a branch there fall through to JsWebFragment or null.
     */
    public  static  final String  portalKey="portal";
    public  static  final String   messagesKey="messages";
    public  static  final String    contactsKey="contacts";
    public  static  final String  workKey="work";
    public  static  final String  scheduleKey="schedule";
    public  static  final String taskKey="task";
    public  static  final String  announcementKey="announcement";
    public  static  final String  momentsKey="moments";
    public  static  final String  mineKey="mine";
    public  static  final String moreKey="more";
    /** The same keys under the names the menu entries ({@code HomeMenuAction}) compare with. */
    public static final String PORTAL_KEY = portalKey;
    public static final String MESSAGES_KEY = messagesKey;
    public static final String CONTACTS_KEY = contactsKey;
    public static final String WORK_KEY = workKey;
    public static final String MOMENTS_KEY = momentsKey;
    public static final String MINE_KEY = mineKey;
    public static final String MORE_KEY = moreKey;
    public static final Companion companion = new Companion();
    /**
     * Resolves to the same object as Companion.Holder.instance; the public constructor can still
     * create other instances, which do not share this one's fields.
     */
    public static final HomeMenuController shared = Companion.Holder.companion.getInstance();
    /**
     * Set by updateOverflowAction to the index of the first display action whose isOutOpen() is
     * false, or to the display list size when the action is taken from the overflow list; 0 when
     * the first action already qualifies or nothing qualifies.
     */
    public  int outIndex;
    /**
     * The overflow entry chosen by updateOverflowAction when no display action before the last
     * slot qualifies; otherwise null.
     */
    public  HomeMenuAction overflowAction;
    /**
     * Every count-based method reads this field rather than any configuration passed in; it stays
     * null until loadMenuConfig or updateMenuConfig assigns it.
     */
    public HomeMenuConfig homeMenuConfig;


    /**
     * Returns the first configured key equal to eventKey, so the result is either eventKey itself
     * or the empty string when the config is missing, empty or lacks that key.
     */
    public   String findMenuKey(@NotNull String eventKey) {
        String key= "";
        if (homeMenuConfig ==null ||homeMenuConfig.getMenus()==null ||homeMenuConfig.getMenus().isEmpty()){
            return  key;
        }

        for (HomeMenuEntity homeMenuEntity:homeMenuConfig.getMenus()) {
            if (eventKey.equals(homeMenuEntity.getKey())){
                key= homeMenuEntity.getKey();
                break;
            }

        }

        return  key;
    }
    /**
     * 加载主菜单配置
     */
    public  void  loadMenuConfig(){
        AuthService authService =  KKClient.getService(AuthService.class);
        long uid= authService.getUid();
        AuthService authService2 =  KKClient.getService(AuthService.class);
        // Read under menuConfigKey, for example cid 3 and uid 42 read menu_config_remote_3_42, the
        // same key updateMenuConfig writes to.
        String menuConfig =PreferenceUtils .getToolPreference(menuConfigKey(authService2.getCid(),uid),"");


        if (!StringsKt.isBlank(menuConfig) ){
            homeMenuConfig=JsonHelper.INSTANCE.fromJson(menuConfig, HomeMenuConfig.class);
            if (homeMenuConfig!=null && homeMenuConfig.isPersonalization()){
                // The sort list is keyed by uid alone, so the same order applies whatever the cid.
                String segments =PreferenceUtils .getToolPreference("menu_config_sort" + uid,"");
                if (!StringsKt.isBlank(segments)   ){
                    MenuSort  menuSort=JsonHelper.INSTANCE.fromJson(segments, MenuSort.class);
                    if (menuSort!=null && menuSort.getSorts()!=null && menuSort.getSorts().size()>0 ){
                        // Builds the order in three passes: entries with isUp() keep their config
                        // order at the front, then entries named by the sort list in its order,
                        // then the remaining entries in config order. Example: menus A(up), B, C,
                        // D with sorts D, X, A, B give A, D, B, C, and X is skipped because no
                        // entry has that key.
                        List<HomeMenuEntity> displayList =new  ArrayList();
                        Collection<HomeMenuEntity> pinned =null;
                        if (homeMenuConfig.getMenus()!=null){
                            pinned =new ArrayList<>();
                            for (HomeMenuEntity menu:homeMenuConfig.getMenus()) {
                                if (menu.isUp()){
                                    pinned.add(menu);
                                }
                            }
                        }


                        if (pinned!=null ){
                            displayList.addAll(pinned);
                        }

                        // LinkedHashMap keeps config order for the final pass; if two entries
                        // share a key, the map holds only the later entity, at the earlier one's
                        // position.
                        Map<String, HomeMenuEntity>  menuEntityNullableMap =new     LinkedHashMap<>();

                        if (homeMenuConfig!=null &&homeMenuConfig.getMenus()!=null &&homeMenuConfig.getMenus().size()>0){
                            for (HomeMenuEntity entity:homeMenuConfig.getMenus()
                            ) {
                                menuEntityNullableMap.put(entity.getKey(),entity);
                            }}

                        if (menuSort!=null && menuSort.getSorts()!=null){
                            for (String s:menuSort.getSorts()
                            ) {
                                if (menuEntityNullableMap.get(s)!=null ){
                                    // Skips entries already placed as pinned, so a pinned key that
                                    // also appears in the sort list is not added twice.
                                    if (!CollectionsKt.contains(displayList,menuEntityNullableMap.get(s) ) ){
                                        displayList.add(menuEntityNullableMap.get(s));}
                                }
                            }
                        }

                        // Appends every mapped entry the sort list did not name, so no key present
                        // in the map is lost from the reordered list.
                        for (HomeMenuEntity subitem:menuEntityNullableMap.values()

                        ) {
                            if (!displayList.contains(subitem  ) ){
                                displayList.add(subitem);
                            }}
                        if (homeMenuConfig!=null ){
                            homeMenuConfig.setMenus(displayList);
                        }

                        // Called only after a reorder; without personalization or a stored sort,
                        // outIndex and overflowAction keep their previous values.
                        updateOverflowAction();
                    }}}


            // A stored config with at least one menu ends the method. A blank preference, a null
            // parse or an empty menu list falls through to the local switch.
            if (homeMenuConfig!=null &&homeMenuConfig.getMenus()!=null &&homeMenuConfig.getMenus().size()>0){
                return;
            }}

//            只在没有后台配置的情况下 取本地配置
        String menuConfig2= FeatureSwitches.getCustomMainTab();
        // The local config is neither reordered nor followed by updateOverflowAction; if the
        // switch is blank too, homeMenuConfig keeps its current value, which may be null.
        if (!StringsKt.isBlank(menuConfig2) ){
            homeMenuConfig=JsonHelper.INSTANCE.fromJson(menuConfig2, HomeMenuConfig.class);
        }
    }

    @NotNull
    public String menuConfigKey(long cid, long uid) {
        // loadMenuConfig, updateMenuConfig and saveRemoteConfig all build the key here, so reads
        // and writes use the same preference entry.
        return "menu_config_remote_" + cid +"_"+ uid;
    }

    /**
     * A null payload is ignored; any other string is stored as given, because updateMenuConfig has
     * already rejected blank ones.
     */
    public void saveRemoteConfig(long cid, long uid,String data) {
        if (data == null) {
            return;
        }

        PreferenceUtils.putToolPreference(menuConfigKey(cid, uid), data);
    }

    public void setMenuActionsChanged(boolean menuActionsChanged) {
        this.menuActionsChanged = menuActionsChanged;
    }

    public void setMenuOrderChanged(boolean menuOrderChanged) {
        this.menuOrderChanged = menuOrderChanged;
    }


    public  void updateMenuConfig(@Nullable String configData) {
        // Blank or null input returns at once, so it can never clear an existing configuration.
        if (configData == null || StringsKt.isBlank(configData)) {
            return;
        }
        AuthService authService =  KKClient.getService(AuthService.class);
        final long uid= authService.getUid();
        AuthService authService2 =  KKClient.getService(AuthService.class);
        final long cid= authService2.getCid();
//        配置未变化时不重复设置
        String menuConfig = PreferenceUtils.getToolPreference(menuConfigKey(cid, uid),"");

        // The check compares raw strings, so a payload that differs only in formatting is still
        // parsed and compared below.
        if(Intrinsics.areEqual(menuConfig,configData)){
            return;
        }

        HomeMenuConfig homeMenuConfigNew=  JsonHelper.INSTANCE.fromJson(configData, HomeMenuConfig.class);
        // With no current configuration there is nothing to compare: the raw data is saved and
        // installed without reordering, even if parsing returned null, and neither flag nor
        // updateOverflowAction is touched.
        if (homeMenuConfig ==null){
            saveRemoteConfig(cid, uid,configData);
            homeMenuConfig=homeMenuConfigNew;
            return;
        }


        // An unparseable payload is dropped without saving, so the previously stored string
        // remains.
        if (homeMenuConfigNew == null) {
            return;
        }

        // Applies the same three-pass reorder as loadMenuConfig to the incoming config, so both
        // sides of the comparison below are in the user's order.
        if (homeMenuConfigNew.isPersonalization()){
            String segments =PreferenceUtils .getToolPreference("menu_config_sort" + uid,"");
            if (!(segments==null || StringsKt.isBlank(segments)  )  ){
                MenuSort  menuSort=JsonHelper.INSTANCE.fromJson(segments, MenuSort.class);
                if (menuSort!=null && menuSort.getSorts()!=null && menuSort.getSorts().size()>0 ){
                    List<HomeMenuEntity> displayList =new  ArrayList();
                    Collection<HomeMenuEntity> pinned =null;
                    if (homeMenuConfigNew.getMenus()!=null){
                        pinned =new ArrayList<>();
                        for (HomeMenuEntity menu:homeMenuConfigNew.getMenus()) {
                            if (menu.isUp()){
                                pinned.add(menu);
                            }
                        }
                    }


                    if (pinned!=null ){
                        displayList.addAll(pinned);
                    }

                    Map<String, HomeMenuEntity>  menuEntityNullableMap =new     LinkedHashMap<>();

                    if (homeMenuConfigNew!=null &&homeMenuConfigNew.getMenus()!=null &&homeMenuConfigNew.getMenus().size()>0){
                        for (HomeMenuEntity entity:homeMenuConfigNew.getMenus()
                        ) {
                            menuEntityNullableMap.put(entity.getKey(),entity);
                        }}

                    if (menuSort!=null && menuSort.getSorts()!=null){
                        for (String s:menuSort.getSorts()
                        ) {
                            if (menuEntityNullableMap.get(s)!=null ){
                                if (!CollectionsKt.contains(displayList,menuEntityNullableMap.get(s) ) ){
                                    displayList.add(menuEntityNullableMap.get(s));}
                            }
                        }
                    }

                    for (HomeMenuEntity subitem:menuEntityNullableMap.values()

                    ) {
                        if (!displayList.contains(subitem  ) ){
                            displayList.add(subitem);
                        }}
                    if (homeMenuConfigNew!=null ){
                        homeMenuConfigNew.setMenus(displayList);
                    }
                    }}}



        // The old side is split while the old configuration is held, and the new side after
        // homeMenuConfig is replaced, so each side uses its own counts.
        HomeMenuConfig oldConfig = homeMenuConfig;
        String oldVisible = joinActions(getDisplayActions(oldConfig));
        String oldAll = joinActions(getAllActions(oldConfig));
        homeMenuConfig=homeMenuConfigNew;
        // Unlike resortMenus, this compares joinActions renderings rather than keys alone.
        menuActionsChanged=!Intrinsics.areEqual(oldVisible, joinActions(getDisplayActions(homeMenuConfigNew)));
        menuOrderChanged=!Intrinsics.areEqual(oldAll, joinActions(getAllActions(homeMenuConfigNew)));
        updateOverflowAction();

        // The raw payload is stored, not the reordered list, so loadMenuConfig applies the stored
        // sort again on the next load.
        saveRemoteConfig(cid, uid,configData);
        }

    /**
     * Reapplies the stored per-user sort to the current configuration, and does nothing unless
     * personalization is on and a non-empty sort list is stored.
     */
    public   void resortMenus() {
        if (homeMenuConfig ==null || !homeMenuConfig.isPersonalization()){
            return;
        }
        AuthService authService =  KKClient.getService(AuthService.class);
        long uid= authService.getUid();
        String segments = PreferenceUtils.getToolPreference("menu_config_sort" + uid,"");
        if (segments==null || StringsKt.isBlank(segments)){
            return;
        }

        MenuSort menuSort = JsonHelper.INSTANCE.fromJson(segments, MenuSort.class);
        if (menuSort!=null && menuSort.getSorts()!=null && menuSort.getSorts().size()>0){
            List<HomeMenuEntity>  displayList =new  ArrayList();
            Collection<HomeMenuEntity>  pinned =null;
            if (homeMenuConfig!=null && homeMenuConfig.getMenus()!=null){
                pinned =new ArrayList<>();
                for (HomeMenuEntity menu:homeMenuConfig.getMenus()) {
                    if (menu.isUp()){
                        pinned.add(menu);
                    }
                }
            }


            if (pinned!=null ){
                displayList.addAll(pinned);
            }

            Map<String, HomeMenuEntity> menuEntityNullableMap =new      LinkedHashMap<>();

            if (homeMenuConfig!=null &&homeMenuConfig.getMenus()!=null &&homeMenuConfig.getMenus().size()>0){
                for (HomeMenuEntity entity:homeMenuConfig.getMenus()
                ) {
                    menuEntityNullableMap.put(entity.getKey(),entity);
                }}

            if (menuSort!=null && menuSort.getSorts()!=null){
                for (String s:menuSort.getSorts()
                ) {
                    if (menuEntityNullableMap.get(s)!=null ){
                        if (!CollectionsKt.contains(displayList,menuEntityNullableMap.get(s) ) ){
                            displayList.add(menuEntityNullableMap.get(s));}
                    }
                }
            }

            for (HomeMenuEntity subitem:menuEntityNullableMap.values()

            ) {
                if (!displayList.contains(subitem  ) ){
                    displayList.add(subitem);
                }}
            // Both flags are computed before setMenus replaces the list. The counts come from the
            // unchanged homeMenuConfig field, so the old and new lists are cut with the same
            // counts.
            menuActionsChanged=hasVisibleKeysChanged(homeMenuConfig==null?null:homeMenuConfig.getMenus(),displayList);
            menuOrderChanged=hasOverflowKeysChanged(homeMenuConfig==null?null:homeMenuConfig.getMenus(),displayList);

            if (homeMenuConfig!=null ){
                homeMenuConfig.setMenus(displayList);
            }
            updateOverflowAction();
        }
    }

    /**
     * Number of tab slots: visible menus plus one for the more action. Example: personalized with
     * 3 menus gives 3 + 1 = 4, and not personalized with 5 menus gives 5 + 0 = 5.
     */
    public  int  getDisplayItemCount() {
        return  getVisibleMenuCount()+((hasOverflowEntry())?1:0);
    }

    /**
     * Caps the row at 4 once the more action is needed: from 5 menus with personalization, from 6
     * without. Example: 5 menus show all 5 when not personalized but 4 plus more when
     * personalized, and 6 menus give 4 either way.
     */
    public  int getVisibleMenuCount() {
        if (homeMenuConfig ==null){
            return  0;
        }
        if ((homeMenuConfig.isPersonalization() && (homeMenuConfig.getMenus()==null?0:homeMenuConfig.getMenus().size())>=5)
                ||(!homeMenuConfig.isPersonalization()&& (homeMenuConfig.getMenus()==null?0:homeMenuConfig.getMenus().size())>5 ) ){
            return  4; }
        else {
            return (homeMenuConfig.getMenus() == null ? 0 : homeMenuConfig.getMenus().size());
        }
    }

    /**
     * Personalization always adds the more action, even with few menus; otherwise only more than 5
     * menus do, and a null config has none.
     */
    public  boolean hasOverflowEntry(){
        boolean  hasOverflowEntry =false;
        if (homeMenuConfig ==null) return   hasOverflowEntry;
        if (homeMenuConfig.isPersonalization()||(homeMenuConfig.getMenus()==null?0:homeMenuConfig.getMenus().size())>5){
            hasOverflowEntry=true;
        }

        return  hasOverflowEntry;
    }


    public   void updateOverflowAction(){

        // Reset first, so when nothing qualifies below the result is outIndex 0 and overflowAction
        // null.
        overflowAction=null;
        outIndex=0;

        List<HomeMenuAction>    currentActions=getCurrentDisplayActions() ;
        int actionFoundIndex =-1;


        // Searches the display list, which includes the trailing more action when present, for the
        // first action whose isOutOpen() is false; an empty list leaves the index at -1.
        if (!currentActions.isEmpty()){
            // 首个菜单不是外部打开时，保持默认位置
            if (!currentActions.get(0).isOutOpen()){
                return;
            }
            int index= 0;
            for (HomeMenuAction it:currentActions) {
                if (!it.isOutOpen()){
                    actionFoundIndex=index;
                    break;}
                index++;
            }}

        // When nothing qualifies, or only the last slot does, the first qualifying overflow entry
        // is used instead at index currentActions.size(). Example: 5 display actions with the
        // first qualifying one at index 4 and a qualifying overflow entry V give outIndex 5 and
        // overflowAction V; without V, outIndex stays 4.
        if (actionFoundIndex==-1 ||actionFoundIndex==currentActions.size()-1){
            List<HomeMenuAction>     allActions= getAllCurrentActions() ;
            if (!allActions.isEmpty() ){
                for (HomeMenuAction it:allActions) {
                    if (!it.isOutOpen()){
                        actionFoundIndex=currentActions.size();
                        overflowAction=it;
                        break;    }
                }
            }}


        if (actionFoundIndex!=-1){
            outIndex=actionFoundIndex;
        }


    }

    public  boolean isPersonalized() {
        return  homeMenuConfig !=null && homeMenuConfig.isPersonalization();
    }

    /**
     * Joins the actions' toString() results, so a comparison depends on how HomeMenuAction renders
     * itself.
     */
    private static String joinActions(List<HomeMenuAction> actions) {
        StringBuilder sb = new StringBuilder();
        for (HomeMenuAction item : actions) {
            sb.append(item.toString());
        }
        return sb.toString();
    }



    /**
     * Concatenates the overflow entry keys of each list and compares the two strings; the split
     * counts come from homeMenuConfig, not from either list.
     */
    public   boolean hasOverflowKeysChanged(  List<HomeMenuEntity>   oldMenus, List<HomeMenuEntity>   newMenus) {
        List<HomeMenuAction>    newActions=   buildOverflowActions(newMenus) ;
        List<HomeMenuAction>    oldActions=   buildOverflowActions(oldMenus) ;

        String newStr ="";
        String oldStr ="";
        for (HomeMenuAction item:newActions){
            newStr=newStr+item.getKey();}

        for (HomeMenuAction item:oldActions){
            oldStr=oldStr+item.getKey(); }

        return  !Intrinsics.areEqual(oldStr,newStr);
    }

    /**
     * Same comparison over the display actions; when hasOverflowEntry() is true, the more action's
     * key ends both strings.
     */
    public  boolean hasVisibleKeysChanged(List<HomeMenuEntity>   oldMenus, List<HomeMenuEntity>    newMenus) {

        List<HomeMenuAction>     newActions=buildDisplayActions(newMenus);
        List<HomeMenuAction>     oldActions=buildDisplayActions(oldMenus);

        String newStr ="";
        String oldStr ="";
        for (HomeMenuAction item:newActions){
            newStr=newStr+item.getKey();
        }

        for (HomeMenuAction item:oldActions){
            oldStr=oldStr+item.getKey();
        }

        return  !Intrinsics.areEqual(oldStr,newStr);
    }



    /**
     * 构建全部菜单列表
     */
    @NotNull
    public  List<HomeMenuAction> buildAllActions(    ) {
        // Maps every configured entry, visible or not, to an action in config order, without
        // unread counts; the list is empty when there is no config or no menus.
        List<HomeMenuEntity>   menuEntityList =  homeMenuConfig ==null  ?null : homeMenuConfig .getMenus();
        List<HomeMenuAction>   displayActionList =new  ArrayList();
        if (menuEntityList == null || menuEntityList.isEmpty()){
            return   displayActionList  ;
        }

        int  end= menuEntityList.size()  ;
        for(int i=0;i<end;i++){
            displayActionList.add(new  HomeMenuAction (    getFragmentClass(menuEntityList.get(i).getKey(),menuEntityList.get(i).isOutOpen() ) ,menuEntityList.get(i).getKey(),menuEntityList.get(i))  );
        }

        return    displayActionList;
    }

    /**
     * 获取对应主菜单Fragment
     */
   public    Class<? extends Fragment>      getFragmentClass(    String menuKey,boolean isOutOpen) {
        // A null result means no in-app fragment: schedule and task always map to null, and keys
        // without a branch, including moreKey and announcementKey, get JsWebFragment unless
        // isOutOpen is true. Listed keys ignore isOutOpen.
        Class<? extends Fragment> clazz = null;

        if (Intrinsics.areEqual(contactsKey,menuKey)  ) {
            clazz = ContactFragment.class;
        } else if (Intrinsics.areEqual(messagesKey,menuKey)) {
            clazz = ConversationFragment.class;
        } else if (Intrinsics.areEqual(mineKey,menuKey)   ) {
            clazz = SettingFragment.class;
        } else if (Intrinsics.areEqual(momentsKey,menuKey) ) {
            clazz = CircleMomentFragment.class;
        } else if ( Intrinsics.areEqual(portalKey,menuKey)) {
            clazz = WorkTabFragment.class;
        }  else if ( Intrinsics.areEqual(scheduleKey,menuKey) || Intrinsics.areEqual(taskKey,menuKey) ) {
            // 日程和任务没有对应的Fragment
        } else if ( Intrinsics.areEqual(workKey,menuKey)) {
            clazz = WorkBenchFragment.class;
        } else {
            // 其他非外部打开的菜单使用网页Fragment
            if (!isOutOpen){
                clazz = JsWebFragment.class;
            }
        }
        return  clazz;
    }


    /**
     * Returns null when there are no tags or no overflow entries; otherwise it returns only the
     * tags whose name equals an overflow entry key, which can be an empty list.
     */
    public @Nullable List<TagItem>  getMenuTabMessages( ) {
        RedDotEventManager redManager = RedDotEventManager.getInstance();
        List<TagItem>   allTabMessages =redManager.getTags();
        if (allTabMessages.isEmpty()){
            return  null;
        }
        List<HomeMenuAction>   moreMenuActions= getAllCurrentActions();

        if (moreMenuActions!=null &&!moreMenuActions.isEmpty()){
            List<String>   moreMenuIdList =new ArrayList() ;
            for( HomeMenuAction data:moreMenuActions){
                moreMenuIdList.add(data.getKey());
            }

            List<TagItem>    requestMessages=   new ArrayList();

            for(TagItem data:allTabMessages){
                if (moreMenuIdList.contains(data.getName())){
                    requestMessages.add(data);
                }
            }
            return  requestMessages;
        }

        return  null;
    }


    /**
     * Returns the first matching position, or null instead of -1 when the key is absent; for
     * example, keys a, b, b with key b give 1.
     */
    public  @Nullable Integer indexOfKey(@NotNull List<HomeMenuAction> homeMenuActions  ,@NotNull String  key ){

        int  actionFoundIndex=-1;
        int  index= 0;
        for (HomeMenuAction it:homeMenuActions) {
            if (Intrinsics.areEqual(it.getKey(),key)){
                actionFoundIndex=index;
                break;  }
            index++;
        }

        if (actionFoundIndex!=-1){
            return actionFoundIndex;}
        return null;
    }

    public  @Nullable  HomeMenuAction getOverflowAction() {
            return  overflowAction;
        }

    public  int getOutIndex() {
            return  outIndex;
        }


    /**
     * 获取主菜单列表
     */
    @NotNull
    public  List<HomeMenuAction>      getCurrentDisplayActions() {
        return  getDisplayActions(homeMenuConfig);
    }


/**
 * 获取指定配置中当前可展示的主菜单 */
    @NotNull
    public    List<HomeMenuAction>   getDisplayActions(@Nullable HomeMenuConfig homeMenuConfig   ) {
    // Only the menu list comes from the argument; the visible count and the more action still
    // follow the homeMenuConfig field.
    return      buildDisplayActions( homeMenuConfig ==null  ?null : homeMenuConfig .getMenus());

    }
@NotNull
    public   List<HomeMenuAction>   buildDisplayActions(  @Nullable List<HomeMenuEntity> menuEntityList     ) {


    // Takes the first getVisibleMenuCount() entries when the list is longer, otherwise all of
    // them, then appends the more action if hasOverflowEntry(). Example: 7 unpersonalized menus
    // give 4 entries plus more, and 3 personalized menus give 3 plus more.
    int visibleMenuCount = getVisibleMenuCount() ;
    List<HomeMenuAction>   displayActionList =new  ArrayList();

      if (menuEntityList == null || menuEntityList.isEmpty()){
            return     displayActionList  ;
        }
        int beyondCount = menuEntityList.size()-visibleMenuCount;
        if (beyondCount>0){

            for(int i=0;i<visibleMenuCount;i++){
                displayActionList.add(new  HomeMenuAction (     getFragmentClass(menuEntityList .get(i).getKey() ,menuEntityList .get(i).isOutOpen() ) ,menuEntityList.get(i).getKey(),menuEntityList.get(i))  );
            }}else          {

            int count = menuEntityList.size() ;
            for(int i=0;i<count;i++){
                displayActionList.add(new  HomeMenuAction (     getFragmentClass(menuEntityList .get(i).getKey() ,menuEntityList .get(i).isOutOpen() ) ,menuEntityList.get(i).getKey(),menuEntityList.get(i))  );
            }}
      if (hasOverflowEntry()  ){
                HomeMenuAction   latest =createMoreAction() ;
                displayActionList.add(latest);
            }

    return       displayActionList ;
    }


/**
 * 获取当前配置中收进“更多”的主菜单列表
 */
    @NotNull
    public    List<HomeMenuAction>    getAllCurrentActions() {
        return  getAllActions(homeMenuConfig);

    }

    @NotNull
    public   List<HomeMenuAction>     getAllActions( @Nullable HomeMenuConfig homeMenuConfig  ) {
    // As with getDisplayActions, only the list comes from the argument; the split counts come from
    // the homeMenuConfig field.
    return      buildOverflowActions(homeMenuConfig ==null  ?null : homeMenuConfig .getMenus());
    }

    @NotNull
    public  List<HomeMenuAction>     buildOverflowActions(  @Nullable List<HomeMenuEntity> menuEntityList  ) {


    // The loop starts at getDisplayItemCount() - 1. Whenever the loop runs the more action exists,
    // so this equals getVisibleMenuCount(). Example: 7 unpersonalized menus give visible 4,
    // display 5 and start 4, so entries 4, 5 and 6 go to the overflow.
    int visibleMenuCount = getDisplayItemCount ();
    List<HomeMenuAction>   displayActionList =new  ArrayList();

    if (menuEntityList == null || menuEntityList.isEmpty()){
            return  displayActionList  ;
        }


    int allMenuCount = menuEntityList.size()  ;
    int visibleMenuCount1 = getVisibleMenuCount() ;
    // A list no longer than the visible count gives an empty overflow, as with 3 personalized
    // menus.
    if (allMenuCount>visibleMenuCount1){

            for (int i = visibleMenuCount - 1; i < allMenuCount ;i++){
                HomeMenuAction   item = new  HomeMenuAction (getFragmentClass(menuEntityList .get(i).getKey() ,menuEntityList .get(i).isOutOpen() ) ,menuEntityList.get(i).getKey(),menuEntityList.get(i))  ;
                // Only overflow actions get the UnreadCounter count for their key;
                // buildDisplayActions and buildAllActions leave it unset.
                item.setUnreadCount(UnreadCounter.getInstance().getCount(menuEntityList.get(i).getKey()));
                displayActionList.add(item);
            }
        }
    return   displayActionList  ;
    }

@NotNull
public    HomeMenuAction createMoreAction() {
    // The more action has no fragment class and no entity and is identified only by moreKey.
    return  new HomeMenuAction(null,moreKey, null);
    }

    public    boolean getMenuActionsChanged() {
        return menuActionsChanged;
    }

    public boolean getMenuOrderChanged() {
        return menuOrderChanged;
    }


    /**
     * Static accessors for the announcement, schedule and task keys, which have no upper-case
     * alias above, plus the holder for the shared instance.
     */
    public    static  final  class Companion{
        @NotNull
        public static String getAnnouncementKey() {
            return announcementKey;
        }

        @NotNull
        public static String getScheduleKey() {
            return scheduleKey;
        }

        @NotNull
        public static String getTaskKey() {
            return taskKey;
        }
        public Companion() {
            super();
        }
        /**
         * instance is created when Holder is initialized; Holder.getInstance and
         * HolderCompanion.getInstance both return that same object.
         */
        public static final class Holder
        {
            @NotNull
            public static final HomeMenuController instance  =new HomeMenuController();

            public static final HolderCompanion companion = new HolderCompanion((Object)null);

            public static final class HolderCompanion {

                @NotNull
                public final HomeMenuController getInstance() {
                    return instance ;
                }

                public HolderCompanion() {

                }

                public HolderCompanion(Object marker) {
                    this();
                }
                 }

            public static  HomeMenuController    getInstance(){return instance;}
        }


      }

    public  HomeMenuController() {
        super();

        new LinkedHashMap<>();
    }
    }
