// Stand-in for the consent SDK's form error.
package consentform;

public final class FormErrorInfo {
    public final int code;
    public final String message;

    public FormErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
