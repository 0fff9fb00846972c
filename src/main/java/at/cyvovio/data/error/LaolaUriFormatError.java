package at.cyvovio.data.error;

import at.cyvovio.error.LaolaError;

/**
 * A content URI that is not /laola/{data,image,config}/..., or that the configuration does not
 * know.
 */
public class LaolaUriFormatError extends LaolaError
{
	public LaolaUriFormatError(int type, String technicalMessage, String userMessage)
	{
		super(type, technicalMessage, userMessage);
	}
}
