/*
 * Checks whether an element's type fits a numeric message type code, and turns a one-key JSON
 * object into the matching element. parser reads the single key and maps it through
 * KKElemType.fromString. It then builds the subclass for that type and lets it fill itself from
 * the nested object, so every element is created empty and populated by fromJson.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonElementParser {

    /**
     * Codes 0 and 22 accept any element. Codes 19 and 20 accept text, image or reference. Each
     * other listed code demands one exact type, and any code not listed, such as 2 or 16, yields
     * false. Example: type 4 with a KKImageElement returns true, while type 4 with a KKTextElement
     * returns false. element must not be null, since its type is read before the switch.
     */
    public static boolean checkMsgElement(short type, KKElement element) {
        KKElemType kkType= element.getType();
        switch (type) {
            case 0:
                return true;
            case 22:
                return true;
            case 1:
                return kkType == KKElemType.txt;
            case 4:
                return kkType == KKElemType.img;
            case 5:
                return kkType == KKElemType.audio;
            case 6:
                return kkType == KKElemType.video;
            case 7:
                return kkType == KKElemType.location;
            case 8:
                return kkType == KKElemType.link;
            case 9:
                return kkType == KKElemType.redPacket;
            case 10:
                return kkType == KKElemType.nameCard;
            case 11:
                return kkType == KKElemType.tips;
            case 12:
                return kkType == KKElemType.attachment;
            case 13:
                return kkType == KKElemType.file;
            case 14:
                return kkType == KKElemType.reference;
            case 15:
                return kkType == KKElemType.call;
            case 17:
                return kkType == KKElemType.combine;
            case 18:
                return kkType == KKElemType.miniapp;
            case 19:
                return kkType == KKElemType.txt || kkType == KKElemType.img || kkType == KKElemType.reference;
            case 20:
                return kkType == KKElemType.txt || kkType == KKElemType.img || kkType == KKElemType.reference;
        }
        return false;
    }

    public static KKElement parser(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        // Only the first key the iterator yields is used and any extra keys are ignored; an empty
        // object makes next() throw NoSuchElementException.
        String jsonKey=jsonObject.keys().next();
        KKElemType type=KKElemType.fromString(jsonKey);
        // Throws JSONException if the value under the key is not a JSON object, even when the key
        // names an unknown type.
        JSONObject content=jsonObject.getJSONObject(jsonKey);
        KKElement element=null;
        switch (type) {
            case txt:
                element=new KKTextElement();
                break;
            case img:
                element=new KKImageElement();
                break;
            case audio:
                element=new KKAudioElement();
                break;
            case redPacket:
                element=new KKRedPacketElement();
                break;
            case nameCard:
                element=new KKNameCardElement();
                break;
            case tips:
                element=new KKTipsElement();
                break;
            case attachment:
                element=new KKActionAttachmentElement();
                break;
            case file:
                element=new KKFileElement();
                break;
            case reference:
                element=new KKReferenceElement();
                break;
            case link:
                element=new KKLinkCardElement();
                break;
            case call:
                element=new KKForceElement();
                break;
            case video:
                element=new KKVideoElement();
                break;
            case location:
                element=new KKLocationElement();
                break;
            case combine:
                element=new KKChatHistoryElement();
                break;
            case miniapp:
                element=new KKMiniAppElement();
                break;
            // Types with no case here, including unKnow, it_mix, rit_mix and secretLocal, fall
            // back to a KKUnKnowElement.
            default:
                element=parserUnKnowElement(content);
                break;
        }

        element.fromJson(content);
        return element;
    }
    /**
     * Ignores its argument and always returns a fresh, empty KKUnKnowElement; parser still calls
     * fromJson on it afterwards.
     */
    public static KKElement parserUnKnowElement(JSONObject jsonObject) throws JSONException {
        KKUnKnowElement unKnowElement = new KKUnKnowElement();
        return unKnowElement;
    }
}
