/*
 * Models one block of mixed rich content (a text paragraph, an image, an album image or a video)
 * and converts lists of blocks to and from a small XML-like markup made of <p> elements. toHtml
 * and listToHtml write each block as a <p class='...'> element. That element holds either
 * substituted text or an <img> with size, foreground and video attributes. fromHtml wraps the
 * markup in a <body> root, parses it with the DOM parser and rebuilds the blocks, recording the
 * character ranges of <a> links inside text. Text passes through formatText, while attribute
 * values pass through escapeXml.
 */
package com.bk.android.time.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MixDataInfo implements Serializable{
	private static final long serialVersionUID = -2564849844375343458L;
	public static final String CLAZZ_CONTENT = "content";
	public static final String CLAZZ_IMG = "img";
	public static final String CLAZZ_ALBUM = "album";
	public static final String CLAZZ_VIDEO = "video";
	/**
	 * Evaluates to class='album', the exact attribute text that toHtml and albumHtml write for
	 * album blocks.
	 */
	public static final String CLAZZ_ALBUM_COMPLETE = "class='"
			+ CLAZZ_ALBUM + "'";
	/**
	 * Placed between the image URL and the foreground by getCompositeImgInfo.
	 */
	public static final String COMPOSITE_IMG_SEPARATOR = "BKTimeFGInfo=";
	public static final String TAG = MixDataInfo.class.getSimpleName();
	public static final int TYPE_NORMAL = 0;//正常
	public static final int TYPE_STOCK = 1;//股票信息
	public static final int TYPE_STOCK_TITLE = 2;//股票标题
	public static final int TYPE_STEP = 3;//步骤
	public static final int TYPE_STEP_TITLE = 4;//步骤标题
	private String text;
	private String clazz;
	private ArrayList<LinkInfo> linkInfos;
	//图片地址
	private String imgUrl;
	//图片宽
	private int imgW;
	//图片高
	private int imgH;
	//图片前景
	private String foreground;
	//链接地址
	private String linkData;
	//数据地址
	private String dataUrl;
	//视频时长
	private long duration;
	//视频大小
	private long size;
	//类型
	private int type;
	
	public int getImgW() {
		return imgW;
	}


	public int getImgH() {
		return imgH;
	}


	public int getType() {
		return type;
	}


	public String getDataUrl() {
		return dataUrl;
	}


	public long getDuration() {
		return duration;
	}


	public long getSize() {
		return size;
	}


	/**获取链接信息*/
	public ArrayList<LinkInfo> getLinkInfos() {
		return linkInfos;
	}
	
	/**
	 * Emits a text paragraph when text is non-empty, then an image paragraph when imgUrl is
	 * non-empty, so a block with both yields two <p> elements. An empty clazz is defaulted once.
	 * With text present it becomes content, and the image paragraph keeps that value. Example:
	 * text "hi", imgUrl "a.png" and clazz null give <p class='content'>hi</p><p
	 * class='content'><img src='a.png' .../></p>. When both text and imgUrl are empty, the result
	 * is an empty string.
	 */
	public static String toHtml(MixDataInfo mixDataInfo){
		StringBuffer strBuffer = new StringBuffer();
		String clazz = mixDataInfo.getClazz();
		if(!TextUtils.isEmpty(mixDataInfo.getText())){
			if(TextUtils.isEmpty(clazz)){
				clazz = MixDataInfo.CLAZZ_CONTENT;
			}
			// typeAttribute adds a type attribute only for the step and stock types, so
			// TYPE_NORMAL paragraphs carry none.
			strBuffer.append("<p class='" + clazz + "'" + typeAttribute(mixDataInfo.getType()) + ">");
			strBuffer.append(escapeText(mixDataInfo.getText()));
			strBuffer.append("</p>");
		}
		if(!TextUtils.isEmpty(mixDataInfo.getImgUrl())){
			if(TextUtils.isEmpty(clazz)){
				clazz = MixDataInfo.CLAZZ_IMG;
			}
			// Video blocks put dataUrl, duration and size on the <p> itself. parseHtml reads them
			// back from the <p>, and only when class is video.
			if(CLAZZ_VIDEO.equals(clazz)){
				strBuffer.append("<p class='" + CLAZZ_VIDEO+"'"+" dataUrl='"+ escapeXml(mixDataInfo.getDataUrl())
						+"' duration='" + mixDataInfo.getDuration() +"' size='"+mixDataInfo.getSize() +"'>");
			}else{
				strBuffer.append("<p class='" + clazz + "'" + typeAttribute(mixDataInfo.getType()) + ">");
			}
			// The foreground attribute is written only when non-empty. For a plain image,
			// parseHtml's getAttribute therefore returns an empty string.
			if(!TextUtils.isEmpty(mixDataInfo.getForeground())){
				strBuffer.append(
						"<img src='" + escapeXml(mixDataInfo.getImgUrl())+ "'" +
						" imgWidth='"+mixDataInfo.getImgW()+"'" +
						" imgHeight='"+mixDataInfo.getImgH()+"'" +
						" foreground='" + escapeXml(mixDataInfo.getForeground()) + "'"
						+ "/>");
			}else{
			strBuffer.append(
					"<img src='" + escapeXml(mixDataInfo.getImgUrl())+ "'" +
					" imgWidth='"+mixDataInfo.getImgW()+"'" +
					" imgHeight='"+mixDataInfo.getImgH()+"'"
					+ "/>");
			}
			strBuffer.append("</p>");
		}

		return strBuffer.toString();
	}
	
	 /**
	  * Produces text that can sit inside an element without entities. <, > and & become full-width
	  * look-alikes, U+FFFC is dropped, a tab becomes two ideographic spaces, and each pair of
	  * adjacent ASCII spaces becomes one ideographic space. Example: "a" plus three spaces plus
	  * "b" gives "a", an ideographic space, one ASCII space, then "b". parseHtml does not reverse
	  * these substitutions, so round-tripped text keeps them.
	  */
	 public static String formatText(CharSequence text) { 
	      StringBuffer out = new StringBuffer();
	      // Counts ASCII spaces since the last pair was replaced; it never exceeds 2.
	      int continuousBlankCount = 0;
	      for (int i=0; i<text.length(); i++) { 
	         char c = text.charAt(i); 
	         if (c == 0xFFFC) { 
	            // object replacement characters are dropped
	         }else if (c == '<') { 
	        	out.append("《");
            } 
               else if (c == '>') { 
            	   out.append("》");
               } 
            else if (c == '&') { 
            	out.append("＆");
           } 
            else if (c == ' ') { 
            	continuousBlankCount++;
            	out.append(c);
            	
            	if(continuousBlankCount == 2){
            		// The two characters replaced were both appended by this and the previous
            		// iteration, so the replacement never reaches earlier text.
            		out.replace(out.length()-2, out.length(), "　");
            		continuousBlankCount=0;
            	}
            } 
            else if (c == '\t') { 
            	out.append("　　");
           }else{
            	  out.append(c);
              }
	         // Any other character, including a tab or a dropped U+FFFC, ends the run, so only
	         // directly adjacent spaces pair up.
	         if(c!=' '){
	        	 continuousBlankCount=0;
	         }
	         } 
	         return out.toString();
	   } 
	 
	/**
	 * Text content is never entity-escaped here, only substituted by formatText.
	 */
	public static String escapeText(CharSequence text) {
		String escapedText = formatText(text);
		return escapedText;
	}
	
	/**
	 * Returns null rather than an empty string for a null or empty list. Otherwise it concatenates
	 * each block's markup in list order with no separator.
	 */
	public static String listToHtml(ArrayList<MixDataInfo> mixDataInfos){
		if(mixDataInfos==null || mixDataInfos.isEmpty()){
			return null;
		}
		StringBuffer strBuffer = new StringBuffer();
		for (MixDataInfo mixDataInfo : mixDataInfos) {
			strBuffer.append(toHtml(mixDataInfo));
		}
		
		return strBuffer.toString();
	}
	
	/**
	 * Only the four step and stock types produce an attribute, padded with spaces. Any other value
	 * returns an empty string, and parseHtml then leaves type at its default 0.
	 */
	public static String typeAttribute(int type){
		if(TYPE_STEP == type){
			return " type='"+ TYPE_STEP +"' ";
		}
		if(TYPE_STEP_TITLE == type){
			return " type='"+ TYPE_STEP_TITLE +"' ";
		}
		if(TYPE_STOCK == type){
			return " type='"+ TYPE_STOCK +"' ";
		}
		if(TYPE_STOCK_TITLE == type){
			return " type='"+ TYPE_STOCK_TITLE +"' ";
		}
		return "";
	}
	
	/**
	 * Never returns null. Null or empty input gives an empty list, and malformed markup also gives
	 * an empty list, because parsing finishes before any block is added. An exception thrown
	 * during the loop, such as a digit string too long for Long, keeps the blocks already added.
	 */
	public static ArrayList<MixDataInfo> fromHtml(String html){
		ArrayList<MixDataInfo> mixDataInfos = new ArrayList<MixDataInfo>();
		try {
			parseHtml(html, mixDataInfos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mixDataInfos;
	}

	/**
	 * Writes the same markup toHtml produces for an img-class block with TYPE_NORMAL and no
	 * foreground.
	 */
	public static String imageHtml(String imgUrl ,int imgW,int ImgH) {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("<p class='" + MixDataInfo.CLAZZ_IMG + "'>");
		strBuffer.append("<img src='" + escapeXml(imgUrl)+ "'" +
				" imgWidth='"+imgW+"'" +
				" imgHeight='"+ImgH+"'"
				+ "/>");
		strBuffer.append("</p>");
		return strBuffer.toString();
	}
	/**
	 * @param foreground 前景图片URL字符串
	 */
	public static String albumHtml(String imgUrl ,int imgW,int ImgH,String foreground) {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("<p class='" + MixDataInfo.CLAZZ_ALBUM + "'>");
		// Omits foreground when it is empty, matching toHtml, so parseHtml reads it back as an
		// empty string.
		if(!TextUtils.isEmpty(foreground)){
			strBuffer.append("<img src='" + escapeXml(imgUrl)+ "'" +
					" imgWidth='"+imgW+"'" +
					" imgHeight='"+ImgH+"'"+
					" foreground='" + escapeXml(foreground)+"'"
					+ "/>");
		}else{
			strBuffer.append("<img src='" + escapeXml(imgUrl)+ "'" +
					" imgWidth='"+imgW+"'" +
					" imgHeight='"+ImgH+"'"
					+ "/>");
		}
		strBuffer.append("</p>");
		return strBuffer.toString();
	}

	/**
	 * Same shape as the video branch of toHtml. A negative duration or size is written as "-5" and
	 * so on, which parseHtml's digits-only check rejects, leaving 0.
	 */
	public static String videoHtml(String dataUrl, long duration, long size, String imgUrl ,int imgW,int ImgH) {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("<p class='" + CLAZZ_VIDEO+"'"+" dataUrl='"+ escapeXml(dataUrl)
				+"' duration='" + duration +"' size='"+size +"'>");
		strBuffer.append("<img src='" + escapeXml(imgUrl)+ "'" +
				" imgWidth='"+imgW+"'" +
				" imgHeight='"+ImgH+"'"
				+ "/>");
		strBuffer.append("</p>");
		return strBuffer.toString();
	}
	

	/**
	 * Unlike toHtml, this does not check for empty content. An empty string yields <p
	 * class='content'></p>, which parses back to a content block with empty text. content must be
	 * non-null, because formatText reads its length.
	 */
	public static String contentHtml(String content) {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(
				"<p class='" + MixDataInfo.CLAZZ_CONTENT + "'>");
		strBuffer.append(escapeText(content));
		strBuffer.append("</p>");
		return strBuffer.toString();
	}
	
	private static void parseHtml(String html, ArrayList<MixDataInfo> mixDataInfos) {
		if(TextUtils.isEmpty(html)){
			return;
		}
		StringBuffer strBuffer = new StringBuffer();
		// The <body> root turns several sibling <p> elements into one well-formed document with a
		// single root.
		strBuffer.append("<body>").append(html).append("</body>");
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder db = builderFactory.newDocumentBuilder();
			ByteArrayInputStream bais = new ByteArrayInputStream(strBuffer
					.toString().getBytes());
			Document doc = db.parse(bais);
			Element docElement = doc.getDocumentElement();
			NodeList pNodeList = docElement
					.getElementsByTagName("p");
			for (int i = 0; i < pNodeList.getLength(); i++) {
				MixDataInfo mixDataInfo = null;
				Element pElement = (Element) pNodeList.item(i);
				String clazz = pElement.getAttribute("class");

				String typeStr = pElement.getAttribute("type");
				// A content paragraph always becomes a block. Any other class becomes a block only
				// if it contains an <img>; otherwise it is skipped.
				if (CLAZZ_CONTENT.equals(clazz)) {
					mixDataInfo = new MixDataInfo();
					StringBuffer textBuffer = new StringBuffer();
					ArrayList<LinkInfo> linkInfos = null;
					//解析链接
					NodeList childNodes = pElement.getChildNodes();
					if(childNodes!=null){
						// Each child's full text content is appended, so nested markup is
						// flattened. start and end are the text length measured before and after
						// that child.
						for (int j = 0; j < childNodes.getLength(); j++) {
							Node node = childNodes.item(j);
							int start = textBuffer.length();
							textBuffer.append(node.getTextContent());
							int end = textBuffer.length();
							// Example: children "Go " and <a href='x%20y'>here</a> give the text
							// "Go here" and one LinkInfo with start 3, end 7 and data "x y".
							if("a".equalsIgnoreCase(node.getNodeName())){
								if(linkInfos ==null){
									linkInfos = new ArrayList<MixDataInfo.LinkInfo>();
								}
								LinkInfo linkInfo = new LinkInfo();
								linkInfo.setStart(start);
								linkInfo.setEnd(end);
								if(node instanceof Element){
									Element aElement = (Element) node;
									if(aElement.hasAttribute("href")){
										// URLDecoder also turns '+' into a space, and a malformed
										// percent sequence throws IllegalArgumentException, which
										// fromHtml catches.
										linkInfo.setData(URLDecoder.decode(aElement.getAttribute("href"), "UTF-8"));
									}
								}
								linkInfos.add(linkInfo);
							}
						}
						
					}
					// Stays null when the paragraph has no <a> child.
					mixDataInfo.setLinkInfos(linkInfos);
					mixDataInfo.setText(textBuffer.toString());
				} else {
					NodeList imgNodeList = pElement
							.getElementsByTagName("img");
					if(imgNodeList!=null&&imgNodeList.getLength()>0){
						mixDataInfo = new MixDataInfo();

						// Only the first <img> in the paragraph is read; any later ones are
						// ignored.
						Element imgElement = (Element) imgNodeList.item(0);
						mixDataInfo.setImgUrl(imgElement
								.getAttribute("src"));
						mixDataInfo.setForeground(imgElement.getAttribute("foreground"));
						mixDataInfo.setImgW(parseIntOrZero(imgElement.getAttribute("imgWidth")));
						mixDataInfo.setImgH(parseIntOrZero(imgElement.getAttribute("imgHeight")));
						// toHtml never writes an <a> around an <img>, so linkData set here does
						// not survive a write and re-parse.
						if(imgElement.getParentNode() instanceof Element){
							Element parentElement = (Element) imgElement.getParentNode();
							if("a".equalsIgnoreCase(parentElement.getNodeName())
									&&parentElement.hasAttribute("href")){
								mixDataInfo.setLinkData(URLDecoder.decode(parentElement.getAttribute("href"), "UTF-8"));
							}
						}
						
						if(CLAZZ_VIDEO.equals(clazz)){
							mixDataInfo.setDataUrl(pElement.getAttribute("dataUrl"));
							String durationStr = pElement.getAttribute("duration");
							// isDigitsOnly rejects signs and decimal points, so values like -1 or
							// 2.5 leave the default 0.
							if(!TextUtils.isEmpty(durationStr)&&TextUtils.isDigitsOnly(durationStr)){
								mixDataInfo.setDuration(Long.valueOf(durationStr));
							}
							String sizeStr = pElement.getAttribute("size");
							if(!TextUtils.isEmpty(sizeStr)&&TextUtils.isDigitsOnly(sizeStr)){
								mixDataInfo.setSize(Long.valueOf(sizeStr));
							}
						}
					}
				}
				if(mixDataInfo != null){
					// Same digits-only rule as duration. A digit string beyond the int range
					// throws NumberFormatException, which fromHtml catches.
					if(!TextUtils.isEmpty(typeStr) && TextUtils.isDigitsOnly(typeStr)){
						mixDataInfo.setType(Integer.valueOf(typeStr));
					}
					// Stored exactly as read, including an empty string for a <p> without a class.
					mixDataInfo.setClazz(clazz);
					mixDataInfos.add(mixDataInfo);
				}
			}
			bais.close();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Parses through Float, so decimal sizes truncate: "120.7" gives 120. Null, empty or
     * unparsable input gives 0.
     */
    private static int parseIntOrZero(String s) {
    	if(!TextUtils.isEmpty(s)){
	        try {
	            return Float.valueOf(s).intValue();
	        } catch (Exception nfe) {
	            return 0;
	        }
    	}
    	return 0;
	}
   
    

	/**
	 * Replaces the five XML special characters with entities; for example, "a'b" becomes
	 * "a&apos;b". Escaping the apostrophe matters because every attribute here is single-quoted.
	 * The DOM parser decodes the entities, so parseHtml gets the original value back. xmlAttr must
	 * be non-null, since its length is read directly.
	 */
	public static String escapeXml(String xmlAttr) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < xmlAttr.length(); i++) {
			char b = xmlAttr.charAt(i);
			if (b == '&') {
				out.append("&amp;");
			} else if (b == '<') {
				out.append("&lt;");
			} else if (b == '>') {
				out.append("&gt;");
			} else if (b == '\"') {
				out.append("&quot;");
			} else if (b == '\'') {
				out.append("&apos;");
			} else {
				out.append(b);
			}
		}
		return out.toString();
	}
	
	/**
	 * Marks the half-open range [start, end) of paragraph text covered by one link. data holds the
	 * URL-decoded href and is null when the <a> has no href.
	 */
	public static class LinkInfo implements Serializable{
		private static final long serialVersionUID = 7265565214333596972L;
		private int start;
		private int end;
		private String data;
		public int getStart() {
			return start;
		}
		public void setStart(int start) {
			this.start = start;
		}
		public void setData(String data) {
			this.data = data;
		}
		public int getEnd() {
			return end;
		}
		public void setEnd(int end) {
			this.end = end;
		}
		public String getData() {
			return data;
		}

		
	}
	public String getClazz() {
		return clazz;
	}


	public void setImgW(int imgW) {
		this.imgW = imgW;
	}


	public void setDuration(long duration) {
		this.duration = duration;
	}


	public void setClazz(String clazz) {
		this.clazz = clazz;
	}


	public void setLinkInfos(ArrayList<LinkInfo> linkInfos) {
		this.linkInfos = linkInfos;
	}


	public String getText() {
		return text;
	}


	public void setImgH(int imgH) {
		this.imgH = imgH;
	}


	public void setSize(long size) {
		this.size = size;
	}


	public void setText(String text) {
		this.text = text;
	}

	/**
	 * A null imgUrl or foreground appears as the text "null", through Java string concatenation.
	 */
	public String getCompositeImgInfo() {
		return getImgUrl() + COMPOSITE_IMG_SEPARATOR + getForeground();
	}


	public void setType(int type) {
		this.type = type;
	}


	public void setForeground(String foreground) {
		this.foreground = foreground;
	}


	public String getForeground() {
		return foreground;
	}


	public void setLinkData(String linkData) {
		this.linkData = linkData;
	}


	public String getLinkData() {
		return linkData;
	}


	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}


	public String getImgUrl() {
		return imgUrl;
	}


	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}
	
	/**
	 * Gson-mapped media item. width and height are stored as float so fractional JSON numbers are
	 * accepted, but they are set and read as int, truncating toward zero.
	 */
	public static class MediaData implements Serializable{

        public static final int TYPE_IMG = 1;
        public static final int TYPE_AUDIO = 2;
        public static final int TYPE_VIDEO = 3;
        public static final int TYPE_TEXT_IMG = 4;
        
        public static final int SOURCE_DEFAULT = 1;
        public static final int SOURCE_PHOTO = 2;
        public static final int SOURCE_CUSTOM = 3;    
        public static final int SOURCE_TEXT = 4;
		private static final long serialVersionUID = 134045712244515507L;
		@SerializedName("source")
		private int source;
		@SerializedName("src")
		private String src;
		@SerializedName("type")
		private int type;
		@SerializedName("width")
		private float width;
		@SerializedName("height")
		private float height;
		@SerializedName("length")
		private long length;
		/**
		 * Item flag sent with the album media; RecordSyncModel.buildRecordInfo only takes items
		 * with 1
		 */
		@SerializedName("opt")
		private int opt;
		
		public void setWidth(int width) {
			this.width = width;
		}
		public void setSrc(String src) {
			this.src = src;
		}
		public boolean isCustomImage(){
			// The literal 1 equals TYPE_IMG.
			return 1 == type && SOURCE_CUSTOM == source;
		}
		public void setHeight(int height) {
			this.height = height;
		}
		
		/**
		 * Returns true for any non-null src whose lowercased scheme is not "http". That includes
		 * https, file and content URIs, and paths with no scheme, where getScheme returns null. It
		 * returns false only for a null src or an http scheme.
		 */
		public boolean isNonHttpSrc(){
			String scheme="";
			if(null != this.src) {
				scheme = Uri.parse(this.src).getScheme();
				if(null != scheme){
					scheme = scheme.toLowerCase();
				}
			}
			return null != this.src && !"http".equals(scheme);
		}
		public int getOpt() {
			return opt;
		}

		public int getSource() {
			return source;
		}
		public String getSrc() {
			return src;
		}
		public int getType() {
			return type;
		}
		public int getWidth() {
			return (int) width;
		}
		public int getHeight() {
			return (int) height;
		}
	}
}
