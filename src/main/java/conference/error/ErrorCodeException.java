/*
 * Checked exception with a numeric code. getMessage prefixes the code, giving "errcode <code>",
 * two spaces, a newline, then the message.
 */
package conference.error;

public class ErrorCodeException extends  Exception{

    public int errorCode;

    public ErrorCodeException(int errcode, String errorMessage) {
        super( errorMessage);
        this.errorCode = errcode;
    }
    @Override
    public String getMessage() {
        return "errcode " + errorCode + "  \n" + super.getMessage() ;
    }
}
