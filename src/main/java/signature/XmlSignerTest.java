/*
 * Reads an XML document from a file as UTF-8 and signs it through a chain of XmlSigner calls:
 * withXml, then withKeyStore, then sign. The key is taken from a keystore stream using an alias
 * and a password. The resulting SignedXml's content is logged.
 */
package signature;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlSignerTest {

    private static final Logger logger = LoggerFactory.getLogger(XmlSignerTest.class);

    public static void main(String[] args) {
        String keyAlias = "bank0070_transport";
        String keyStorePassword = "KEYSTORE_PASSWORD_PLACEHOLDER";

        // Try-with-resources closes both streams, even when reading or signing throws.
        try (
                InputStream xmlInputStream = new FileInputStream("C:\\Users\\jdoe\\OneDrive\\Documents\\input.xml");
                InputStream keyStoreInputStream = new FileInputStream("C:\\Users\\jdoe\\OneDrive\\Documents\\client-truststore.jks")
        ) {
            // Read XML content into a String
            String xmlString;
            if (xmlInputStream != null) {
                // Decodes as UTF-8, whatever the platform default charset.
                xmlString = IOUtils.toString(xmlInputStream, "UTF-8");
            } else {
                xmlString = "<request><another-tag name='foo'/></request>";
            }

            // The keystore stream is still open here and is closed when the try block exits.
            SignedXml signedXml = new XmlSigner().withXml(xmlString)
                    .withKeyStore(keyStoreInputStream, keyAlias, keyStorePassword)
                    .sign();
            String rawSignedXml = signedXml.getContent();

            // Log the signed XML
            logger.info("\nSigned XML Content:\n" + rawSignedXml);

        } catch (IOException e) {
            // Any IOException lands here, including a missing file when either stream is opened.
            logger.error("An error occurred while reading the file.", e);
        } catch (Exception e) {
            // This clause must follow the IOException clause, since a narrower catch placed after
            // Exception would not compile.
            logger.error("An error occurred while signing the XML.", e);
        }
    }
}
