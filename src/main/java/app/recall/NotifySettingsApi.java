/*
 * Operations on the notification switches. NotifySettings implements them in the owning process,
 * and NotifySettingsRemote forwards the setters over Binder.
 */
package app.recall;

public interface NotifySettingsApi {


    void setPlaySoundEnabled(boolean enable);

    void setVibrationEnabled(boolean b);

    void setMobileNotify(boolean b, boolean fireEvent);

    boolean isAcceptNotify();

    void setAcceptNotify(boolean enable, boolean fireEvent);

    void setVibration(boolean b, boolean fireEvent);

    void setPlaySound(boolean b, boolean fireEvent);

    boolean isPlaySound();

    boolean isVibration();

    void setAcceptNotify(boolean enable);

    boolean isMobileNotify();

}
