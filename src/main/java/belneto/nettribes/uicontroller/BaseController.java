package belneto.nettribes.uicontroller;

public abstract class BaseController
{
	UIController parent;
	NApplication app;

	BaseController(UIController parent, NApplication app)
	{
		super();
		this.parent = parent;
		this.app = app;

		// init runs before any subclass constructor body or field initializers, so subclasses must
		// not rely on their own initialized fields inside it.
		init();
	}

	/**
	 * Initializes the controller; called from the constructor
	 * 
	 * @see BaseController#BaseController(UIController,
	 *      NApplication)
	 */
	abstract void init();

}
