package no.welraria.common.exception;

/**
 * A request parameter that is missing its value or can not be parsed.
 */
@SuppressWarnings("serial")
public class BadParameterException extends WMSException
{
    public BadParameterException(String message)
    {
        super(message);
    }

    public BadParameterException(Throwable cause)
    {
        super(cause);
    }

    public BadParameterException(String message,
                                 Throwable cause)
    {
        super(message, cause);
    }
}
