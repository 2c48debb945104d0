/*
 * Static helpers for conference state. They decide when a user entry should be removed, map exit
 * codes and the audio option to localized strings, format a duration, and turn booleans into
 * numeric flags. The strings come from the application context's resources, so that context must
 * be set before they are called. Two enums give the stages of a stream or request.
 */
package conference.status;

import android.content.res.Resources;

import com.raldetra.model.ConferenceUser;
import com.raldetra.model.InitAttachOption;
import com.quaralia.ccim.R;

import app.common.AppGlobals;
import app.network2.CurrentUser;

public class ConferenceStatus {

    /**
     * Example: a user not in the room whose status changed at 10000 ms gives false at 12500 ms,
     * since 2500 is not over 3000. At 13500 ms it gives true and sets the remove flag, so later
     * calls return true at once. The current user is never removed unless already flagged.
     */
    public static boolean shouldRemoveUser(ConferenceUser user){
        boolean will = false;
        if(user.isRemoveFlag()){
            will = true;
        }else {

            if(user.getUid() != CurrentUser.getCurrentUid()){
                if(user.isUserInRoom()){


                }else{

                    // users that left the room more than 3 seconds ago get flagged for removal
                    if (System.currentTimeMillis() - user.getUpdateStatuTime() > 3 * 1000) {
                            user.setRemoveFlag(true);
                            will = true;
                    }
                }

            }
        }

        return will;
    }


    /**
     * Same test as shouldRemoveUser but without the 3-second wait and without setting the remove
     * flag.
     */
    public static boolean isRemovableUser(ConferenceUser user){
        boolean will = false;
        if(user.isRemoveFlag()){
            will = true;
        }else {

            if(user.getUid() != CurrentUser.getCurrentUid()){
                if(user.isUserInRoom()){


                }else{


                    will = true;

                }

            }
        }

        return will;
    }



    public enum StreamState{
        NONE,
        REQUESTING,
        SUCCESSFUL,
        FAIL;

            /**
             * NONE and FAIL both count as idle, meaning no request is in flight and none has
             * succeeded.
             */
            public boolean isIdleOrFailed(){

            return this == StreamState.NONE || this == StreamState.FAIL;
            }
        public boolean isSuccessful(){
            return this == StreamState.SUCCESSFUL;

        }
    }

    public enum RequestState {
        NONE,
        REQUESTING,
        SUCCESSFUL,
        FAIL;

        public boolean isIdleOrFailed() {

            return this == RequestState.NONE || this == RequestState.FAIL;
        }

    }

    /**
     * Picks the audio text when the attach option is audio, and the video text otherwise.
     */
    public static String getHangupRemindText() {
        Resources resources = AppGlobals.appContext.getResources();
        String remindText = null;

        if (InitAttachOption.getDefult().isAudio()){
            remindText = resources.getString(R.string.kk_hangup_audio_remind_text);
        } else {
            remindText = resources.getString(R.string.kk_hangup_video_remind_text);
        }

        return remindText;

    }

    /**
     * Codes 6 and 7 share one text. Any code not listed returns an empty string.
     */
    public static String getStatusText(int exitCode){
        Resources resources = AppGlobals.appContext.getResources();
        String text = "";
        switch (exitCode){

            case 3:{
                text = resources.getString(R.string.kk_status_offline_text);
                break;
            }
            case 8:{
                text = resources.getString(R.string.kk_status_offline_exit_text);
                break;
            }

            case 4:{
                text = resources.getString(R.string.kk_status_missed_call_text);
                break;
            }

            case 5:{
                text = resources.getString(R.string.kk_status_refuse_text);
                break;
            }
            case 6:
            case 7:{
                text =resources.getString(R.string.kk_status_hangup_text);
                break;
            }

            case 1001:{
                text = resources.getString(R.string.kk_status_in_other_meetings_text);
                break;
            }

        }

        return text;
    }

    /**
     * The value is split as seconds. Example: 3725 gives hour 01, minute 62 % 60 = 02 and second
     * 05, so "01:02:05". 125 gives "02:05". Values of 3600 and over add the hour part.
     */
    public static String formatDuration(long duration){
        String strDuration = "";

        String second = null;
        String minute = null;
        String hour = null;

        if(duration >= 3600){
            hour = String.format("%02d", duration/60/60);
            minute = String.format("%02d", (duration/60)%60);
            second= String.format("%02d",duration  % 60);
            strDuration = hour + ":" + minute + ":" + second;
        }else {
            minute = String.format("%02d", (duration/60)%60);
            second= String.format("%02d",duration  % 60);
            strDuration = minute + ":" + second;
        }


        return strDuration;
    }

    public static int toFlagValue(boolean flag) {
        return flag ? 1 : 0;
    }

    /**
     * Unlike the two other converters, false maps to 2 here, not 0.
     */
    public static int toSwitchValue(boolean flag) {
        return flag ? 1 : 2;
    }

    public static int toBinaryFlag(boolean flag) {
        return flag ? 1 : 0;
    }
}
