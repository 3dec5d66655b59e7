package com.tortetec.album;

import android.util.Xml;

import com.tortetec.cpwb.Logger;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Method;

/**
 * Reads a camera reply (<Function><Cmd/><Status/><Value/></Function>) into a bean: each element
 * fills the bean's setter of the same name (setCmd, setStatus, setValue) with its text, and the
 * outer element fills the setter of its own name with that name (setFunction("Function")).
 */
public class XmlHelper {

    private static final XmlHelper instance = new XmlHelper();

    public static XmlHelper getInstance() {
        return instance;
    }

    /** null for a null or unreadable xml. rootName is not needed for this reply and is unused. */
    public <T> T getObject(Class<T> cls, String xml, String rootName) {
        if (xml == null) {
            return null;
        }
        try {
            T bean = cls.newInstance();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            boolean outer = true;
            String open = null;
            StringBuilder text = new StringBuilder();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    open = parser.getName();
                    text.setLength(0);
                    if (outer) {
                        set(bean, open, open);
                        outer = false;
                        open = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    if (open != null) {
                        set(bean, open, text.toString().trim());
                    }
                    open = null;
                }
            }
            return bean;
        } catch (Exception e) {
            Logger.i("XmlHelper", "unreadable xml: " + e);
            return null;
        }
    }

    private static void set(Object bean, String name, String value) throws Exception {
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().equals("set" + name) && m.getParameterTypes().length == 1
                    && m.getParameterTypes()[0] == String.class) {
                m.invoke(bean, value);
            }
        }
    }
}
