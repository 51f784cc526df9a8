/*
 * Collects coded error messages for a web map service and can render them as an XML
 * ServiceExceptionReport. Each constructor records its first Message in an ordered list, and
 * addMessage appends more. writeToXML emits one ServiceException element per entry, in the order
 * they were added. Numeric codes become code strings through the STRINGS table, so the EX_
 * constants must keep matching its indices. The stream variant wraps the XMLWriter variant with
 * document setup and end, and reports failure as false instead of throwing.
 */
package no.welraria.common.exception;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import no.welraria.common.util.XmlUtilities;
import no.welraria.common.wms.capabilities.XMLWriter;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class WMSException extends Exception
{

    /**
     * Pairs a numeric code with its text; the code is turned into the report's code string only
     * when it is written.
     */
    public static class Message
    {
        private int mCode;
        private String mMessage;

        public Message(int aCode,
                       String aMessage)
        {
            mCode = aCode;
            mMessage = aMessage;
        }

        public String getCodeStr()
        {
            return getExceptionString(mCode);
        }

        public String getMessage()
        {
            return mMessage;
        }
    }

    /**
     * Indexed by the EX_ codes 0 through 8; reordering or inserting entries here changes which
     * string each constant yields.
     */
    public static final String[] STRINGS = {
            "InvalidFormat",
            "InvalidSRS",
            "LayerNotDefined",
            "StyleNotDefined",
            "LayerNotQueryable",
            "CurrentUpdateSequence",
            "InvalidUpdateSequence",
            "MissingDimensionValue",
            "InvalidDimensionValue"
            };

    /**
     * EX_Other has no entry in STRINGS, so its code string falls back to the generic default.
     */
    public static final int EX_Other = -1;
    public static final int EX_InvalidFormat = 0;
    public static final int EX_InvalidSRS = 1;
    public static final int EX_LayerNotDefined = 2;
    public static final int EX_StyleNotDefined = 3;
    public static final int EX_LayerNotQueryable = 4;
    public static final int EX_CurrentUpdateSequence = 5;
    public static final int EX_InvalidUpdateSequence = 6;
    public static final int EX_MissingDimensionValue = 7;
    public static final int EX_InvalidDimensionValue = 8;

    /**
     * Out-of-range codes, such as EX_Other (-1) or 9, yield the fallback string instead of
     * throwing.
     */
    public static String getExceptionString(int type)
    {
        return (type >= 0 && type < STRINGS.length) ? STRINGS[type] : "WMSException ";
    }

    /**
     * Holds the messages in the order they were added; both getMessages and writeToXML read it.
     */
    private ArrayList mMessageList = new ArrayList();

    public WMSException(int code,
                        String message,
                        Throwable cause)
    {
        super(message + (cause != null ? cause.getMessage() : ""));
        // The stored text joins the caller's text and the cause's text with a comma, e.g. "bad
        // layer" and "x" give "bad layer, x"; a null caller text stores the cause's message alone.
        if (cause != null)
        {
            message = (message != null) ? (message + ", " + cause.getMessage()) : cause.getMessage();
        }
        addMessage(code, message);
    }

    public WMSException(String message)
    {
        super(message);
        addMessage(EX_Other, message);
    }

    public WMSException(String message,
                        Throwable cause)
    {
        super(message, cause);
        addMessage(EX_Other, (cause != null) ? (message + ", " + cause.getMessage()) : message);
    }

    public WMSException(Throwable cause)
    {
        // A null cause yields an empty message rather than failing.
        super(((cause != null) ? cause.getMessage() : ""));
        String msg = ((cause != null) ? cause.getMessage() : "");
        addMessage(EX_Other, msg);
    }

    public void addMessage(int code,
                           String msg)
    {
        // A null text is stored as an empty string, so every stored Message has non-null text for
        // the XML writer.
        mMessageList.add(new Message(code, (msg == null) ? "" : msg));
    }

    public Message[] getMessages()
    {
        // Returns a new array, so changing it does not affect the stored list.
        return (Message[]) mMessageList.toArray(new Message[mMessageList.size()]);
    }

    public void writeToXML(XMLWriter w)
            throws IOException
    {
        w.startTag("ServiceExceptionReport");
        w.attribute("version", "1.1.1");
        // Writes one ServiceException element per message, with its code attribute taken from the
        // STRINGS table.
        for (int i = 0; i < mMessageList.size(); i++)
        {
            Message msg = (Message) mMessageList.get(i);
            w.startTag("ServiceException");
            w.attribute("code", msg.getCodeStr());
            w.text(msg.getMessage());
            w.endTag("ServiceException");
        }
        w.endTag("ServiceExceptionReport");
    }

    public boolean writeToXML(OutputStream os)
    {
        try
        {
            XmlSerializer xs = XmlUtilities.startXmlWrite(os);
            // Delegates the element writing, then ends the document so the serializer finishes its
            // output.
            writeToXML(new XMLWriter(xs));
            xs.endDocument();
            return true;
        }
        catch (IOException ioe)
        {
        }
        catch (XmlPullParserException ppe)
        {
        }
        // Reached only when one of the two XML errors was caught; the caller gets false and no
        // exception.
        return false;
    }
}
