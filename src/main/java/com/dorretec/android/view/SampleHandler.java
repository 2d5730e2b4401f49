/*
 * Collects the text of known XML elements during a SAX parse and hands each value to an AdView.
 * startElement marks one element name as open and empties its buffer. characters appends incoming
 * text to the buffer of the open element. endElement trims that text and passes it to the matching
 * AdView method. At endDocument the handler may ask the AdView to save an image from the last
 * img_path and filename values, then it calls EndOperator. The flags and buffers are instance
 * fields shared by these callbacks.
 */
package com.dorretec.android.view;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Extends DefaultHandler, so SAX events not overridden here fall back to its no-op methods.
 */
public class SampleHandler extends DefaultHandler {

    /**
     * When true, endDocument skips the image save. It is false by default and changes only through
     * SetXMLFileMode, which has to run before the parse ends to have any effect.
     */
    private boolean xmlFileMode = false;
    /**
     * Each flag is true from one element's start tag to its end tag. characters tests the flags in
     * declaration order and gives text only to the first one set. So if a known element sits
     * inside another, e.g. ads_no inside version, its text goes into versionBuffer and adsNoBuffer
     * stays empty.
     */
    private boolean inVersion = false;	//버전
    private boolean inRotatetime = false;	//로테이트 타임
    private boolean inAdsNo = false;		//광고 번호
    private boolean inImgNo = false;		//이미지 번호
    private boolean inImgPath = false;		//이미지 주소
    private boolean inImpsUrl = false;		//임프레션카운트
    private boolean inClickUrl = false;		//클릭 카운트
    private boolean inRandingUrl = false;	//링크
    private boolean inClickActionType = false;	//클릭액션 타입
    private boolean inInterstitial = false;	//인터스티셜 플래그
    private boolean inFilename = false;		//광고 파일 이름
    private boolean inEndDatetime = false;
    private boolean inAdType = false;
    private boolean inHouse = false;
	
    private boolean inTextTitle = false;
    private boolean inTextContent = false;
    private boolean inTextColor = false;
    private boolean inIconPath = false;
    private boolean inIconFile = false;
    private boolean inErrorCode = false;

    //------------------------------------------------------------------------
    private StringBuffer versionBuffer = new StringBuffer();	//버전
    /**
     * Each buffer gathers one element's text across several characters calls. startElement empties
     * it, and it keeps its last contents after the end tag.
     */
    private StringBuffer rotatetimeBuffer = new StringBuffer();	//로테이트 타임
    private StringBuffer adsNoBuffer = new StringBuffer();		//광고 번호
    private StringBuffer imgNoBuffer = new StringBuffer();		//이미지 번호
    /**
     * After the parse this holds the text of the last img_path element, untrimmed. endDocument
     * checks it and passes it on.
     */
    private StringBuffer imgPathBuffer = new StringBuffer();	//이미지 주소
    private StringBuffer impsUrlBuffer = new StringBuffer();	//임프레션카운트
    private StringBuffer clickUrlBuffer = new StringBuffer();	//클릭 카운트 
    private StringBuffer randingUrlBuffer = new StringBuffer();	//링크
    private StringBuffer clickTypeBuffer = new StringBuffer();	//클릭액션 타입
    private StringBuffer interstitialBuffer = new StringBuffer();	//인터스티셜 플래그
    private StringBuffer filenameBuffer = new StringBuffer();	//광고파일 이름
    private StringBuffer endDatetimeBuffer = new StringBuffer();
    private StringBuffer adTypeBuffer = new StringBuffer();
    private StringBuffer houseBuffer = new StringBuffer();
	
    private StringBuffer textTitleBuffer = new StringBuffer();
    private StringBuffer textContentBuffer = new StringBuffer();
    private StringBuffer textColorBuffer = new StringBuffer();
    private StringBuffer iconPathBuffer = new StringBuffer();
    private StringBuffer iconFileBuffer = new StringBuffer();
    private StringBuffer errorCodeBuffer = new StringBuffer();
	/**
	 * Receives every parsed value. Each end tag of a known element and the end of the document
	 * call into it, so it has to be set before parsing starts.
	 */
	private AdView adView;

    public SampleHandler(AdView adView) {
    	this.adView = adView;
    }
    
    /**
     * Only stores the flag. endDocument is the only method that reads it.
     */
    public void SetXMLFileMode(boolean isFileXml) {
    	xmlFileMode = isFileXml;
    }

    /**
     * Emptying the buffer here means a repeated element, such as a second ads_no, starts from
     * nothing instead of adding to the previous value. Matching uses localName, which SAX leaves
     * empty when the parser does not process namespaces; in that case no name matches and nothing
     * is collected. Unknown names and all attributes are ignored.
     */
    @Override
    public void startElement(String uri, String localName, String qName,
           Attributes atts)
    {
        // Mark which element's text is being collected.
        if (localName.equals("version")) {
            inVersion = true;
            versionBuffer.setLength(0);
        }
        
        if (localName.equals("rotatetime")) {
        	inRotatetime = true;
        	rotatetimeBuffer.setLength(0);
        }
        if (localName.equals("ads_no")) {
          	inAdsNo = true;
          	adsNoBuffer.setLength(0);
        }
        if (localName.equals("img_no")) {
          	inImgNo = true;
          	imgNoBuffer.setLength(0);
        }
        if (localName.equals("img_path")) {
          	inImgPath = true;
          	imgPathBuffer.setLength(0);
        }
        if (localName.equals("imps_url")) {
          	inImpsUrl = true;
          	impsUrlBuffer.setLength(0);
        }
        if (localName.equals("click_url")) {
          	inClickUrl = true;
          	clickUrlBuffer.setLength(0);
        }
        if (localName.equals("randing_url")) {
          	inRandingUrl = true;
          	randingUrlBuffer.setLength(0);
        }
        if (localName.equals("click_action_type")) {
          	inClickActionType = true;
          	clickTypeBuffer.setLength(0);
        }
        if (localName.equals("interstitial")) {
          	inInterstitial = true;
          	interstitialBuffer.setLength(0);
        }
        if (localName.equals("filename")) {
          	inFilename = true;
          	filenameBuffer.setLength(0);
        }
        if (localName.equals("end_datetime")) {
          	inEndDatetime = true;
          	endDatetimeBuffer.setLength(0);
        }
        if (localName.equals("ad_type")) {
          	inAdType = true;
          	adTypeBuffer.setLength(0);
        }
        if (localName.equals("house")) {
          	inHouse = true;
          	houseBuffer.setLength(0);
        }
        if (localName.equals("text_title")) {
          	inTextTitle = true;
          	textTitleBuffer.setLength(0);
        }

        if (localName.equals("text_content")) {
          	inTextContent = true;
          	textContentBuffer.setLength(0);
        }
        if (localName.equals("text_color")) {
          	inTextColor = true;
          	textColorBuffer.setLength(0);
        }
        if (localName.equals("icon_path")) {
          	inIconPath = true;
          	iconPathBuffer.setLength(0);
        }
        if (localName.equals("icon_file")) {
          	inIconFile = true;
          	iconFileBuffer.setLength(0);
        }
        if (localName.equals("error_code")) {
          	inErrorCode = true;
          	errorCodeBuffer.setLength(0);
        }
    }

    /**
     * Each value is trimmed before it is handed over, so "<ads_no> 12 </ads_no>" reaches AddAdsno
     * as "12" and an empty element passes "". Clearing the flag first stops later text outside the
     * element from landing in this buffer. Closing an unknown element does nothing.
     */
    @Override
    public void endElement(String uri, String localName, String qName) {
        if (localName.equals("version")) {
        	inVersion = false;
        	adView.AddVersion(versionBuffer.toString().trim());
        } else if (localName.equals("rotatetime")) {
        	inRotatetime = false;
        	adView.AddRotatetime(rotatetimeBuffer.toString().trim());
        } else if (localName.equals("ads_no")) {
        	inAdsNo = false;
        	adView.AddAdsno(adsNoBuffer.toString().trim());
        } else if (localName.equals("img_no")) {
        	inImgNo = false;
        	adView.AddImgno(imgNoBuffer.toString().trim());
        } else if (localName.equals("img_path")) {
        	inImgPath = false;
        	adView.AddImgpath(imgPathBuffer.toString().trim());
        } else if (localName.equals("imps_url")) {
        	inImpsUrl = false;
        	adView.AddImpsurl(impsUrlBuffer.toString().trim());
        } else if (localName.equals("click_url")) {
        	inClickUrl = false;
        	adView.AddClickurl(clickUrlBuffer.toString().trim());
        } else if (localName.equals("randing_url")) {
        	inRandingUrl = false;
        	adView.AddRandingurl(randingUrlBuffer.toString().trim());
        } else if (localName.equals("click_action_type")) {
        	inClickActionType = false;
        	adView.AddClicktype(clickTypeBuffer.toString().trim());
        } else if (localName.equals("interstitial")) {
        	inInterstitial = false;
        	adView.AddInterstitial(interstitialBuffer.toString().trim());
        } else if (localName.equals("filename")) {
        	inFilename = false;
        	adView.AddFilename(filenameBuffer.toString().trim());
        } else if (localName.equals("end_datetime")) {
        	inEndDatetime = false;
        	adView.AddEnddatetime(endDatetimeBuffer.toString().trim());
        } else if (localName.equals("ad_type")) {
        	inAdType = false;
        	adView.AddAdType(adTypeBuffer.toString().trim());
        } else if (localName.equals("house")) {
        	inHouse = false;
        	adView.AddHouse(houseBuffer.toString().trim());
        }
        else if (localName.equals("text_title")) {
        	inTextTitle = false;
        	adView.AddTextTitle(textTitleBuffer.toString().trim());
        }
        else if (localName.equals("text_content")) {
        	inTextContent = false;
        	adView.AddTextContent(textContentBuffer.toString().trim());
        }
        else if (localName.equals("text_color")) {
        	inTextColor = false;
        	adView.AddTextColor(textColorBuffer.toString().trim());
        }
        else if (localName.equals("icon_path")) {
        	inIconPath = false;
        	adView.AddIconPath(iconPathBuffer.toString().trim());
        }
        else if (localName.equals("icon_file")) {
        	inIconFile = false;
        	adView.AddIconfile(iconFileBuffer.toString().trim());
        }
        else if (localName.equals("error_code")) {
        	inErrorCode = false;
        	adView.AddErrorCode(errorCodeBuffer.toString().trim());
        }
    }
    
    /**
     * SAX may split one element's text across several calls, so chunks are appended here and read
     * only at endElement. Text that arrives while no flag is set, such as whitespace between tags,
     * is dropped.
     */
    @Override
    public void characters(char chars[], int start, int leng) 
    {
    	
       
        if (inVersion) {
        	// The chunk chars[start, start+leng) is copied into a fresh buffer and then appended.
        	// The result is the same as appending that range directly.
        	StringBuffer ab = new StringBuffer();
            ab.delete(0, ab.length());
            ab.append(chars, start ,leng);
            versionBuffer.append(ab);
            
        } else if (inRotatetime) {
      	   StringBuffer ab = new StringBuffer();
           ab.delete(0, ab.length());
           ab.append(chars, start ,leng);
           rotatetimeBuffer.append(ab);
       } else if (inAdsNo) {
   		   StringBuffer ab = new StringBuffer();
           ab.delete(0, ab.length());
           ab.append(chars, start ,leng);
           adsNoBuffer.append(ab);
       } else if (inImgNo) {
   		   StringBuffer ab = new StringBuffer();
           ab.delete(0, ab.length());
           ab.append(chars, start ,leng);
           imgNoBuffer.append(ab);
       } else if (inImgPath) {
   		   StringBuffer ab = new StringBuffer();
           ab.delete(0, ab.length());
           ab.append(chars, start ,leng);
           imgPathBuffer.append(ab);
       } else if (inImpsUrl) {
  		   StringBuffer ab = new StringBuffer();
          ab.delete(0, ab.length());
          ab.append(chars, start ,leng);
          impsUrlBuffer.append(ab);
       } else if (inClickUrl) {
    	  StringBuffer ab = new StringBuffer();
          ab.delete(0, ab.length());
          ab.append(chars, start ,leng);
          clickUrlBuffer.append(ab);
       } else if (inRandingUrl) {
    	  StringBuffer ab = new StringBuffer();
          ab.delete(0, ab.length());
          ab.append(chars, start ,leng);
          randingUrlBuffer.append(ab);
       } else if (inClickActionType) {
    	  StringBuffer ab = new StringBuffer();
          ab.delete(0, ab.length());
          ab.append(chars, start ,leng);
          clickTypeBuffer.append(ab);
       } else if (inInterstitial) {
   		   StringBuffer ab = new StringBuffer();
          ab.delete(0, ab.length());
          ab.append(chars, start ,leng);
          interstitialBuffer.append(ab);
       } else if (inFilename) {
   		   StringBuffer ab = new StringBuffer();
           ab.delete(0, ab.length());
           ab.append(chars, start ,leng);
           filenameBuffer.append(ab);
       } else if (inEndDatetime) {
    	   StringBuffer ab = new StringBuffer();
           ab.delete(0, ab.length());
           ab.append(chars, start ,leng);
           endDatetimeBuffer.append(ab);
       } else if (inAdType) {
    	   StringBuffer ab = new StringBuffer();
           ab.delete(0, ab.length());
           ab.append(chars, start ,leng);
           adTypeBuffer.append(ab);
       } else if (inHouse) {
    	   StringBuffer ab = new StringBuffer();
           ab.delete(0, ab.length());
           ab.append(chars, start ,leng);
           houseBuffer.append(ab);
       } else if (inTextTitle) {
    	   StringBuffer ab = new StringBuffer();
           ab.delete(0, ab.length());
           ab.append(chars, start ,leng);
           textTitleBuffer.append(ab);
       } else if (inTextContent) {
    	   StringBuffer ab = new StringBuffer();
           ab.delete(0, ab.length());
           ab.append(chars, start ,leng);
           textContentBuffer.append(ab);
       } else if (inTextColor) {
    	   StringBuffer ab = new StringBuffer();
           ab.delete(0, ab.length());
           ab.append(chars, start ,leng);
           textColorBuffer.append(ab);
       } else if (inIconPath) {
    	   StringBuffer ab = new StringBuffer();
           ab.delete(0, ab.length());
           ab.append(chars, start ,leng);
           iconPathBuffer.append(ab);
       } else if (inIconFile) {
    	   StringBuffer ab = new StringBuffer();
           ab.delete(0, ab.length());
           ab.append(chars, start ,leng);
           iconFileBuffer.append(ab);
       } else if (inErrorCode) {
    	   StringBuffer ab = new StringBuffer();
           ab.delete(0, ab.length());
           ab.append(chars, start ,leng);
           errorCodeBuffer.append(ab);
       }

        
    }
    
    /**
     * Runs once, after the last element. The save needs xmlFileMode false and a non-empty
     * img_path. It uses the raw buffer contents, without the trim that endElement applies,
     * together with whatever filename holds, which may be empty.
     */
    @Override
    public void endDocument() {
    	if (xmlFileMode == false && imgPathBuffer.toString() != null && imgPathBuffer.toString().length() > 0) {
        	adView.ImageFileSave(imgPathBuffer.toString(), filenameBuffer.toString());
        }
    	
    	// Runs whether or not the save ran, and always after it. This is the handler's last call
    	// on adView.
    	adView.EndOperator();
    }
}
