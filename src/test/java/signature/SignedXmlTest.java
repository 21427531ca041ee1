/*
 * Round-trips a signature by signing a small document with a key from a classpath keystore,
 * reparsing the output and validating it against the public key of a certificate loaded from the
 * classpath. The test passes only if that certificate matches the key stored under the given
 * alias.
 */
package signature;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import javax.xml.crypto.dsig.*;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Test;

public class SignedXmlTest {

    @Test
    public void signatureValidates() throws Exception {
        String signed = new XmlSigner().withXml("<request><tag/></request>")
                .withKeyStore(getClass().getResourceAsStream("/client-truststore.jks"),
                        "bank0070_transport", "KEYSTORE_PASSWORD_PLACEHOLDER")
                .sign().getContent();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // Only the first element named Signature in the XML-DSig namespace is validated.
        DOMValidateContext context = new DOMValidateContext(CertificateFactory.getInstance("X.509")
                .generateCertificate(getClass().getResourceAsStream("/client.cer")).getPublicKey(),
                factory.newDocumentBuilder().parse(new ByteArrayInputStream(signed.getBytes()))
                        .getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0));
        // validate checks both the signature value over SignedInfo and the digest of the
        // referenced document.
        assertTrue(XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context).validate(context));
    }
}
