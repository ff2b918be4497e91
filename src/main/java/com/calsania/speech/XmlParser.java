package com.calsania.speech;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * XML解析类
 * 
 */
public class XmlParser {

	/**
	 * Stores each element's first child value in map, keyed by tag name, so a repeated tag keeps
	 * the last value. Items under new_characters also go into list as numbered lines. Returns
	 * false on encoding, I/O or parser failure, or an element without content.
	 */
	public static boolean parseResponse(String res, Map map, List list){
		try {
			// 得到DOM解析器的工厂实例
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE声明，防止外部实体注入
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// 部分解析器不支持该特性
			}
			// 从DOM工厂获得DOM解析器
			DocumentBuilder dbBuilder = dbf.newDocumentBuilder();
			// 把要解析的XML文档转化为输入流，以便DOM解析器解析它
			ByteArrayInputStream is = new ByteArrayInputStream(res.getBytes("UTF-8"));
			// 解析XML文档的输入流，得到一个Document
			Document doc = dbBuilder.parse(is);
			// 得到XML文档的根节点
			Element root = doc.getDocumentElement();
			// 得到根节点下的所有元素
			NodeList elements = root.getElementsByTagName("*");
			int i;
			for(i = 0; i < elements.getLength(); ++i) {
				Element element = (Element) elements.item(i);
				String tagName = element.getNodeName();
				if("new_characters".equals(tagName) && element.getNodeType() == Element.ELEMENT_NODE){
					// 获得新词节点子项列表
					NodeList newWords = element.getElementsByTagName("item");
					int j;
					String number, word;
					for(j = 0; j < newWords.getLength(); j++){
						// 逐一获得新词项
						Node newWord = newWords.item(j);					
						number = Integer.toString(j + 1) + "\u3001";
						word = newWord.getFirstChild().getNodeValue();
						list.add(number + word);
					}
				}else{
					map.put(tagName, element.getFirstChild().getNodeValue());
				}
			}
		} catch (UnsupportedEncodingException e) {
			return false;
		} catch (IOException e) {
			return false;
		} catch (SAXException e) {
			return false;
		} catch (ParserConfigurationException e) {
			return false;
		} catch (NullPointerException e) {
			return false;
		}
		return true;
	}
}
