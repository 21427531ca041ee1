/*
 * Signs a whole XML document with an enveloped XML digital signature. withXml and withKeyStore
 * fill the xml and key fields and must both run before sign() reads them. sign() parses the
 * string, signs the root element in place with RSA-SHA256 and wraps the serialized result in
 * SignedXml.
 */
package signature;

import java.io.*;
import java.security.*;
import java.util.List;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dsig.*;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.ls.*;
import org.xml.sax.InputSource;

public class XmlSigner {

    private String xml;
    private Key key;

    public XmlSigner withXml(String xml) {
        this.xml = xml;
        return this;
    }

    public XmlSigner withKeyStore(InputStream keyStoreStream, String keyAlias, String password) throws Exception {
        // One password unlocks both the JKS store and the key entry; getKey returns null for an
        // unknown alias, which leaves key null until signing fails.
        KeyStore keyStore = KeyStore.getInstance("JKS");
        keyStore.load(keyStoreStream, password.toCharArray());
        key = keyStore.getKey(keyAlias, password.toCharArray());
        return this;
    }

    public SignedXml sign() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness keeps element namespaces intact for the DOM-based signing API.
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        XMLSignatureFactory signatureFactory = XMLSignatureFactory.getInstance("DOM");
        // The empty URI selects the whole document. The enveloped transform drops the Signature
        // element from the digest, so adding it under the root does not change what was hashed.
        Reference reference = signatureFactory.newReference("",
                signatureFactory.newDigestMethod(DigestMethod.SHA256, null),
                List.of(signatureFactory.newTransform(Transform.ENVELOPED, (XMLStructure) null)), null, null);
        SignedInfo signedInfo = signatureFactory.newSignedInfo(
                signatureFactory.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (XMLStructure) null),
                signatureFactory.newSignatureMethod(SignatureMethod.RSA_SHA256, null), List.of(reference));
        // Using the root element as the parent appends the Signature as the root's last child.
        signatureFactory.newXMLSignature(signedInfo, null)
                .sign(new DOMSignContext(key, document.getDocumentElement()));
        LSSerializer serializer = ((DOMImplementationLS) document.getImplementation()).createLSSerializer();
        // Without the declaration, the output begins directly at the root element.
        serializer.getDomConfig().setParameter("xml-declaration", false);
        return new SignedXml(serializer.writeToString(document));
    }
}
