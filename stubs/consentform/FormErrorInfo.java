// Stand-in for the consent SDK's form error.
package consentform;

public final class FormErrorInfo {
    public final String message;

    public FormErrorInfo(String message) {
        this.message = message;
    }
}
