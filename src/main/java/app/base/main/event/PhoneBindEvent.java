package app.base.main.event;

/**
 * Posted when the user picks the SMS way in the first-login tip, with the phone number the account
 * has now ("" when none), before the phone edit page opens.
 */
public class PhoneBindEvent {

    public final String cellphone;

    public PhoneBindEvent(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getCellphone() {
        return cellphone;
    }
}
