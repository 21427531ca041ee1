/*
 * Immutable holder for the text of an XML document after signing.
 */
package signature;

public class SignedXml {

    private final String content;

    public SignedXml(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
