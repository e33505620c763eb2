/*
 * Parses XML into a DOM Document from a raw resource id, a file path, an asset path or an
 * in-memory string, and reads a whole asset as text. Each XML method opens its own stream in
 * try-with-resources and builds a fresh DocumentBuilder that is neither namespace-aware nor
 * validating. On a parse, configuration or I/O error it logs and returns null instead of throwing.
 * Resources and assets are reached through the application context from
 * BaseApplication.getBaseApp(), looked up again on each call.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import zenmeto.cn.xiaohui.system.BaseApplication;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * @Description 用于获取xml信息
 */
public class ResourceUtils {

    private static String logTag = "ResourceUtils";

    private static Context getAppContext() {
        return BaseApplication.getBaseApp().getApplicationContext();
    }

    @Nullable
    public static Document getRawXml(int id) {
        Document document = null;
        Resources resources = getAppContext().getResources();
        // The stream is closed whether parsing succeeds or throws. An unknown id makes
        // openRawResource throw Resources.NotFoundException, a runtime exception that is not
        // caught here, so it reaches the caller.
        try (InputStream XmlConfig = resources.openRawResource(id)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setValidating(false);
            DocumentBuilder documentBuilder = factory.newDocumentBuilder();
            document = documentBuilder.parse(XmlConfig);
        } catch (SAXException | ParserConfigurationException | IOException e) {
            Log.e(logTag, e.getMessage(), e);
        }
        return document;
    }

    @Nullable
    public static Document getLocalXml(String filePath) {
        Document document = null;
        // A missing or unreadable path throws FileNotFoundException, which is an IOException, so
        // it is logged and the method returns null.
        try (InputStream inputStream = new FileInputStream(filePath)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setValidating(false);
            DocumentBuilder documentBuilder = factory.newDocumentBuilder();
            document = documentBuilder.parse(inputStream);
        } catch (IOException | ParserConfigurationException | SAXException e) {
            Log.e(logTag, e.getMessage(), e);
        }
        return document;
    }

    @Nullable
    public static Document getAssetXml(String filePath) {
        Document document = null;
        // The path is relative to the app's assets folder; a missing asset raises IOException and
        // yields null.
        try (InputStream inputStream = getAppContext().getAssets().open(filePath)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setValidating(false);
            DocumentBuilder documentBuilder = factory.newDocumentBuilder();
            document = documentBuilder.parse(inputStream);
        } catch (IOException | ParserConfigurationException | SAXException e) {
            Log.e(logTag, e.getMessage(), e);
        }
        return document;
    }

    @Nullable
    public static String getAssetText(String filePath) {
        String no_data = "";
        try (Scanner scanner = new Scanner(getAppContext().getAssets().open(filePath))) {
            // The \A delimiter matches only at the start of input, so the single token from next()
            // is the whole asset; an empty asset has no token and gives the empty string.
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : no_data;
        } catch (IOException e) {
            Log.e(logTag, e.getMessage(), e);
        }
        // After an I/O failure the result is also the empty string, so callers see the same value
        // for a missing asset and an empty one.
        return "";
    }


    @Nullable
    public static Document getUpcomingChatletXml(String xml) {
        Document document = null;
        // The string is encoded with the platform default charset and parsed from memory;
        // malformed XML raises SAXException and yields null.
        try (InputStream inputStream = new ByteArrayInputStream(xml.getBytes())) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(false);
            factory.setValidating(false);
            DocumentBuilder documentBuilder = factory.newDocumentBuilder();
            document = documentBuilder.parse(inputStream);
        } catch (IOException | ParserConfigurationException | SAXException e) {
            Log.e(logTag, e.getMessage(), e);
        }
        return document;
    }

}
