/*
 * Builds a SkinEntity from a skin XML document read either from a file path or from the app's
 * assets. Both readers derive a "res/" folder beside the XML and hand the parsed document to
 * parseSkin. parseSkin first copies the <global> settings onto the entity, then walks the
 * <themebean> elements, creating the matching theme object and filling its fields by reflection
 * from <item> children. Image values become paths under that res folder, while color values are
 * passed on as raw strings. The global pass must run before the themebeans because the "mine" bean
 * reuses a MineTheme the global pass may already have stored.
 */
package zenmeto.cn.xiaohui.skin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.system.JavaReflectionUtils;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.ResourceUtils;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SkinXmlParser {
    /**
     * One shared instance; the only other field is the log tag, so no state carries over between
     * parses.
     */
    private static final SkinXmlParser instance = new SkinXmlParser();
    private String tag = SkinXmlParser.class.getSimpleName();
    public final static SkinXmlParser  getInstance(){
        return instance;
    }


    @Nullable
    public SkinEntity readLocal(String path){
        Document document = ResourceUtils.getLocalXml(path);
        if(null != document){
            // Returns null when the XML cannot be loaded. Image paths resolve against the res
            // folder next to the file: for /sdcard/skins/blue/skin.xml the prefix is
            // /sdcard/skins/blue/res/.
            return parseSkin(document,new File(path).getParent() + "/res/",false);
        }
        return null;
    }

    @Nullable
    public SkinEntity readAsset(String path){
        Document document = ResourceUtils.getAssetXml(path);
        if(null != document){
            // The prefix is everything before the last '/', plus /res/: skins/blue/skin.xml gives
            // skins/blue/res/. The path must therefore contain a '/'; without one, lastIndexOf
            // gives -1 and substring throws.
            return parseSkin(document,path.substring(0,path.lastIndexOf('/')) + "/res/",true);
        }
        return null;
    }


    @NonNull
    private SkinEntity parseSkin(Document document,String basePrefix,boolean assets){
        // The assets flag goes to the entity and to applyThemeItems, which uses it to add the
        // asset URL scheme.
        SkinEntity skinEntity = new SkinEntity(assets);
        parseGlobalSettings(document,skinEntity,basePrefix);
        // getElementsByTagName finds themebean elements at any depth, in document order. A later
        // bean with the same name therefore replaces an earlier one's theme; only "mine" merges
        // into the existing theme.
        NodeList themeBeanNodes = document.getElementsByTagName("themebean");
        if(null != themeBeanNodes && themeBeanNodes.getLength()>0){
            for(int i = 0;i<themeBeanNodes.getLength();i++){
                Node node = themeBeanNodes.item(i);
                NamedNodeMap attributes = node.getAttributes();
                if(attributes == null){
                    continue;
                }
                Node namedItem = attributes.getNamedItem("name");
                if(namedItem == null){
                    continue;
                }
                String nodeValue = namedItem.getNodeValue();
                // Beans whose name matches none of these cases are ignored. Only "home" goes
                // through applyThemeItems, so only it can hold the comma-separated background list
                // and asset-URL paths.
                switch (nodeValue){
                    case "home":
                        SkinEntity.HomeTheme homeTheme = skinEntity.new HomeTheme();
                        applyThemeItems(node,homeTheme,basePrefix,assets);
                        skinEntity.setHomeTheme(homeTheme);
                        break;
                    case "tab":
                        SkinEntity.TabTheme tabeTheme = skinEntity.new TabTheme();
                        applyPrefixedItems(node,tabeTheme,basePrefix);
                        skinEntity.setTabTheme(tabeTheme);
                        break;
                    case "mine":
                        // Reuses the MineTheme that parseGlobalSettings may have created for
                        // mine_card_bg_color, so that color survives; the other themes start fresh
                        // each time.
                        SkinEntity.MineTheme mineTheme = null != skinEntity.getMineTheme() ? skinEntity.getMineTheme() : skinEntity.new MineTheme();
                        applyPrefixedItems(node,mineTheme,basePrefix);
                        skinEntity.setMineTheme(mineTheme);
                        break;
                    case "login_function":
                        SkinEntity.LoginFunctionTheme loginFunctionTheme = skinEntity.new LoginFunctionTheme();
                        applyPrefixedItems(node,loginFunctionTheme,basePrefix);
                        skinEntity.setLoginFunctionTheme(loginFunctionTheme);
                        break;
                    case "cloud_account_list":
                        SkinEntity.ListCloudAccountTheme listCloudAccountTheme = skinEntity.new ListCloudAccountTheme();
                        applyPrefixedItems(node,listCloudAccountTheme,basePrefix);
                        skinEntity.setListCloudAccountTheme(listCloudAccountTheme);
                        break;
                    case "chat":
                        SkinEntity.ChatTheme chatTheme = skinEntity.new ChatTheme();
                        applyPrefixedItems(node,chatTheme,basePrefix);
                        skinEntity.setChatTheme(chatTheme);
                        break;
                    case "chatlet":
                        SkinEntity.ChatletTheme chatletTheme = skinEntity.new ChatletTheme();
                        applyPrefixedItems(node,chatletTheme,basePrefix);
                        skinEntity.setChatletTheme(chatletTheme);
                        break;
                }
            }
        }
        return skinEntity;
    }

    /**
     * Sets fields of themeObject whose names equal each <item>'s name attribute; non-item children
     * and items missing name or imageName are skipped. getDeclaredField only sees fields declared
     * on the theme's own class, so an unknown name throws, is logged, and the loop moves on.
     */
    private void applyThemeItems(Node parentNode,Object themeObject,String basePrefix,boolean assets){
        NodeList childList = parentNode.getChildNodes();
        for(int j = 0;j<childList.getLength();j++){
            Node childNode = childList.item(j);
            if("item".equals(childNode.getNodeName())){
                NamedNodeMap childAttributes = childNode.getAttributes();
                if(null == childAttributes)
                    continue;
                Node childNameNode = childAttributes.getNamedItem("name");
                Node imageNameNode = childAttributes.getNamedItem("imageName");
                if(null == childNameNode || null == imageNameNode)
                    continue;
                String nodeName = childNameNode.getNodeValue();
                String imageName = imageNameNode.getNodeValue();
                if("home_item_background".equals(nodeName) && imageName != null){
                    String[] imageNames = imageName.split(",");
                    List<String> imageNameList = new LinkedList<>();
                    for(String name:imageNames){
                        imageNameList.add((assets?"file:///android_asset/":"")+basePrefix+name);
                    }
                    LogUtils.v(tag,"set "+nodeName+" value "+imageNameList);
                    try {
                        JavaReflectionUtils.set(themeObject,themeObject.getClass().getDeclaredField(nodeName),imageNameList);
                    } catch (Exception e) {
                        Log.e(tag,e.getMessage(),e);
                    }
                }else {
                    LogUtils.v(tag,"set "+nodeName+" value "+basePrefix+imageName);
                    try {
                        // Every other home item is a single path, without the asset scheme even
                        // for asset skins.
                        JavaReflectionUtils.set(themeObject,themeObject.getClass().getDeclaredField(nodeName),basePrefix+imageName);
                    } catch (Exception e) {
                        Log.e(tag,e.getMessage(),e);
                    }
                }
            }
        }
    }

    /**
     * Same item walk as applyThemeItems, but each value is a single path of basePrefix plus
     * imageName, with no list splitting and no asset scheme.
     */
    private void applyPrefixedItems(Node parentNode,Object themeObject,String basePrefix){
        NodeList childList = parentNode.getChildNodes();
        for(int j = 0;j<childList.getLength();j++){
            Node childNode = childList.item(j);
            if("item".equals(childNode.getNodeName())){
                NamedNodeMap childAttributes = childNode.getAttributes();
                if(null == childAttributes)
                    continue;
                Node childNameNode = childAttributes.getNamedItem("name");
                Node imageNameNode = childAttributes.getNamedItem("imageName");
                if(null == childNameNode || null == imageNameNode)
                    continue;
                String nodeName = childNameNode.getNodeValue();
                String imageName = imageNameNode.getNodeValue();
                try {
                    LogUtils.v(tag,"set "+nodeName+" value "+basePrefix+imageName);
                    JavaReflectionUtils.set(themeObject,themeObject.getClass().getDeclaredField(nodeName),basePrefix+imageName);
                } catch (Exception e) {
                    Log.e(tag,e.getMessage(),e);
                }
            }
        }
    }

    /**
     * Reads only the first <global> element. Its children include text nodes named #text, which
     * match no case, so getAttributes (null for non-elements) is never called on them. Colors are
     * passed on unprefixed, while addresslist's imageName gets the res prefix.
     */
    private void parseGlobalSettings(Document document,SkinEntity skinEntity,String basePrefix){
        NodeList globalNodes = document.getElementsByTagName("global");
        if(null != globalNodes && globalNodes.getLength()>0){
            Node global = globalNodes.item(0);
            NodeList globalSettings = global.getChildNodes();
            if(null != globalSettings && globalSettings.getLength()>0){
                for(int i=0;i<globalSettings.getLength();i++){
                    Node globalSetting = globalSettings.item(i);
                    switch (globalSetting.getNodeName()){
                        case "titlebar":
                            Node colorNode = globalSetting.getAttributes().getNamedItem("color");
                            if(null != colorNode){
                                skinEntity.setTitleBarColor(colorNode.getNodeValue());
                            }
                            break;
                        case "bg":
                            Node colorNode_bg = globalSetting.getAttributes().getNamedItem("color");
                            if(null != colorNode_bg){
                                skinEntity.setBgColor(colorNode_bg.getNodeValue());
                            }
                            break;
                        case "chat_link":
                            Node colorNode_chatLink = globalSetting.getAttributes().getNamedItem("color");
                            if(null != colorNode_chatLink){
                                skinEntity.setChatLinkColor(colorNode_chatLink.getNodeValue());
                            }
                            break;
                        case "addresslist":
                            Node maskNode_addressList = globalSetting.getAttributes().getNamedItem("imageName");
                            if(null != maskNode_addressList){
                                skinEntity.setAddressList(basePrefix+maskNode_addressList.getNodeValue());
                            }
                            break;
                        case "mine_card_bg_color":
                            Node colorNode_card = globalSetting.getAttributes().getNamedItem("color");
                            if(null != colorNode_card){
                                // getMineTheme returns an unstored instance when none is set, so it is stored here.
                                SkinEntity.MineTheme mineTheme = skinEntity.getMineTheme();
                                mineTheme.setMine_card_bg_color(colorNode_card.getNodeValue());
                                skinEntity.setMineTheme(mineTheme);
                            }
                            break;
                    }
                }
            }
        }
    }
}
