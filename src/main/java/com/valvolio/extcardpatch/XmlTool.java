/*
 * Adds a group gid="media_rw" child to the WRITE_EXTERNAL_STORAGE permission entry of a
 * platform.xml copy at the root of external storage, writes it back and copies it into the system
 * permissions folder through RootShell. The copy at SAVE_PATH must exist before editOutFileToOk
 * runs, otherwise the call returns false. load parses it with dom4j, the edit happens in memory,
 * docToXmlFile rewrites the file, and the system copy is attempted only if that write succeeded.
 */
package com.valvolio.extcardpatch;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class XmlTool {
	public static String SAVE_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + "platform.xml";
	public static final String SRC_PERMISSION = "/system/etc/permissions/platform.xml";
	public static final String SRC_PERMISSION_SRC = "/system/etc/permissions/";

	/**
	 * Only the first permission element named WRITE_EXTERNAL_STORAGE is edited. When it already
	 * holds a media_rw group the method returns true and neither writes nor copies anything.
	 */
	public static boolean editOutFileToOk() {
		Document document;
		try {
			document = load(SAVE_PATH);
			Element root = document.getRootElement();
			boolean alreadyPatched = false;
			for (Iterator<Element> it = root.elementIterator(); it.hasNext();) {
				Element element = it.next();
				String name = element.getName();
				String attributeValue = element.attributeValue("name");
				if (name.equals("permission")) {
					if (attributeValue
							.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
						List<Element> groups = element.elements("group");
						for (Element group : groups) {
							String gid = group
									.attributeValue("gid");
							if (gid != null
									&& gid.equals("media_rw")) {
								alreadyPatched = true;
								break;
							}
						}
						element.addElement("group").addAttribute("gid",
								"media_rw");
						break;
					}
				}
			}
			if(alreadyPatched)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// The overall result is the copy's result; a failed write skips the copy and returns
		// false.
		boolean res = docToXmlFile(document, SAVE_PATH);
		boolean copied = false;
		if (res) {
			copied = RootShell.copyFile(SAVE_PATH,
					SRC_PERMISSION_SRC);
		}
		return copied;
	}

	/**
	 * Returns null instead of throwing when the file is missing or malformed; a parser that
	 * refuses the entity features is still used.
	 */
	private static Document load(String filename) {
		Document document = null;
		try {
			SAXReader saxReader = new SAXReader();
			// The file comes from the device's system partition, so external entities are not resolved.
			try {
				saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			document = saxReader.read(new File(filename));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return document;
	}

	/**
	 * Writes the document as UTF-8 over a freshly deleted file and returns false if writing or
	 * closing throws.
	 */
	private static boolean docToXmlFile(Document document, String filename) {
		boolean flag = true;
		XMLWriter writer = null;
		try {
			// A copy that root made is not the app's to write; a new file is.
			new File(filename).delete();
			writer = new XMLWriter(new OutputStreamWriter(
					new FileOutputStream(filename), "UTF-8"));
			writer.write(document);
		} catch (Exception ex) {
			flag = false;
			ex.printStackTrace();
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (Exception ex) {
				flag = false;
				ex.printStackTrace();
			}
		}
		return flag;
	}

}
