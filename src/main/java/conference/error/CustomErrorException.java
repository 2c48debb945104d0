/*
 * Checked exception carrying a numeric code and message in public fields. toString prints both and
 * then appends the standard Throwable string.
 */
package conference.error;

public class CustomErrorException extends  Exception{

    public int errorCode;
    public String errorMessage;

    public CustomErrorException(int errcode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errcode;
        this.errorMessage = errorMessage;
    }


    @Override
    public String toString() {
        return "CustomErrorException{" +
                "errcode=" + errorCode +
                ", errMsg='" + errorMessage + '\'' +
                "} " + super.toString();
    }
}
