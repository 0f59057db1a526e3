package calbetia.vcms.experience.utils;

import com.bugsense.trace.BugSenseHandler;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Parses XML answers of web services.
 */
public class XmlHelper {

	/**
	 * Returns the DOM document of the xml string, or null when it cannot be parsed.
	 */
	public static Document XMLfromString(String xml) {
		try {
			// The XML is parsed from characters, so an encoding declared inside it does not change
			// decoding. A null or malformed xml gives null.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception ex) {
			BugSenseHandler.log("XmlHelper", ex);
			return null;
		}
	}
}
