package at.cyvovio.error;

/**
 * Base for app errors that carry a severity plus separate technical and user-facing messages.
 */
public abstract class LaolaError extends Exception {
	private static final long serialVersionUID = 515175469730533190L;
	/**
	 * Values for Type; the constructor stores whatever int it gets without checking.
	 */
	public static final int CRITICAL = 0; 
	public static final int INFORMAL = 1; 
	public static final int IGNORABLE = 2;

	protected int Type;
	protected String TechnicalMessage;
	protected String UserMessage;


	/**
	 * Constructor for Error
	 * @param Type Type of error
	 * @param TechnicalMessage Message for technicans
	 * @param UserMessage Message for users
	 */
	public LaolaError(int Type, String TechnicalMessage, String UserMessage) {
		super();
		// The arguments below always replace these defaults, including when they are null.
		this.Type = LaolaError.CRITICAL;
		this.TechnicalMessage = "Technical Error";
		this.UserMessage = "Es ist ein Fehler aufgetreten";
		
		this.Type = Type;
		this.TechnicalMessage = TechnicalMessage;
		this.UserMessage = UserMessage;
	}

	/**
	 * Get type of error
	 * @return Type of error
	 */
	protected int getType() { return this.Type; }

	/**
	 * Set type of error
	 * @param Type Type of error
	 */
	protected void setType(int Type) { this.Type = Type; }

	/**
	 * Get technical message
	 * @return Technical message
	 */
	protected String getTechnicalMessage() { return this.TechnicalMessage; }

	/**
	 * Set technical message
	 * @param TechnicalMessage Technical message
	 */
	protected void setTechnicalMessage(String TechnicalMessage) { this.TechnicalMessage = TechnicalMessage; }

	/**
	 * Get user message
	 * @return User message
	 */
	protected String getUserMessage() { return this.UserMessage; }

	/**
	 * Set user message
	 * @param UserMessage user message
	 */
	protected void setUserMessage(String UserMessage) { this.UserMessage = UserMessage; }

	@Override
	public String getMessage() {
		// super() got no detail message, so Throwable's part of this text reads "null".
		return this.getTechnicalMessage() + " android: " + super.getMessage();
	}
	
}
