/*
 * A WMSException built from a message alone, recorded under EX_Other.
 */
package no.welraria.common.exception;

@SuppressWarnings("serial")
public class ParameterNotSetException extends WMSException
{
    public ParameterNotSetException(String message)
    {
        super(message);
    }
}
