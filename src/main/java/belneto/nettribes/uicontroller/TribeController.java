/*
 * Wires tribe-related callbacks for the UI layer; init, run from the BaseController constructor,
 * fills tribeClickCallback. That callback clears unprocessed contents of the application's current
 * tribe, maps the clicked session's type number onto TribeKind, and fires the matching
 * incoming-tribe event with the session into the application's session manager, logging rather
 * than rethrowing any failure while firing.
 */
package belneto.nettribes.uicontroller;

import com.github.oxo42.stateless4j.delegates.Action;
import com.github.oxo42.stateless4j.delegates.Action2;
import com.github.oxo42.stateless4j.delegates.Action1;
import belneto.nettribes.chaton.MessageParticipants;
import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.messages.ConversationMembers;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribe.TribeSession;

public class TribeController extends BaseController
{
	/**
	 * Package-private callback slots; init sets tribeClickCallback. None has an initializer, and
	 * that matters: Java runs field initializers after the super constructor returns, so an
	 * initializer here would overwrite what init assigned.
	 */
	Action1<TribeSession> incomingTribeListener;
	Action1<String> tribeIdListener;
	Action1<TribeSession> tribeClickCallback;

	Action1<TribeSession> leaveListener;
	Action startAction;
	Action stopAction;
	Action refreshAction;
	Action cancelAction;
	Action1<TribeSession> cancelListener;
	Action1<TribeSession> joinListener;
	Action1<String> tribeNameListener;
	Action1<String> errorListener;

	Action connectAction;
	Action disconnectAction;
	Action1<Boolean> muteListener;
	Action1<String> statusListener;
	Action1<MessageParticipants> participantsListener;
	Action1<String[]> permissionsListener;
	Action tribeStartAction;
	Action1<TribeSession> tribeEndListener;
	Action1<ConversationMembers> adminsListener;
	Action1<ConversationMembers> membersListener;
	Action2<Boolean, Boolean> muteToggleListener;
	Action1<ConversationInputParams> setupListener;
	Action1<ConversationInputParams> sessionListener;
	Action1<ConversationMembers> groupNameListener;
	Action2<String, Integer> sizeListener;
	Action1<Boolean> busyListener;

	Action1<ConversationMembers> membersAddListener;

	/**
	 * The super constructor stores parent and app before calling init, so init may rely on app
	 * being set.
	 */
	TribeController(UIController parent, NApplication app)
	{
		super(parent, app);
	}

	@Override
	void init()
	{
		tribeClickCallback = new Action1<TribeSession>()
		{
			@Override
			public void doIt(TribeSession t)
			{
				// The initial null is overwritten from t below; a null t fails at getInfo.
				TribeInfo2 info = null;

				// Read at click time rather than captured when init ran.
				Tribe tribe = app.getCurrentTribe();
				if (tribe != null && tribe.getTribeID() != null)
				{
					// Any previously current tribe's unprocessed local content is deleted before
					// switching to the clicked one.
					ApiClientHolder.getInstance().getApi().getTribeApi().deleteUnprocessedContents(tribe.getTribeID());
				}

				info = t.getInfo();
				// getType() is used as an ordinal, so 0 picks the first declared TribeKind
				// constant; a number outside the constants' range throws here, before any event is
				// fired.
				final TribeKind type = TribeKind.values()[info.getType()];

				// Each kind fires its own event into the session manager; kinds other than
				// picture, live, selfie and voice are ignored silently.
				if (TribeKind.PICTURE == type)
				{
					try
					{
						// Each branch builds a fresh TypedEvent carrying TribeSession.class as the
						// argument type, then passes t as that argument.
						TypedEvent<TribeSession> event = new TypedEvent<TribeSession>(UiEvent.INCOMING_PICTURE_TRIBE,
								TribeSession.class);
						app.getSessionManager().fireTriggerWithArg(event, t);
					}
					catch (Exception e)
					{
						// The exception is logged and swallowed, so a failing event never
						// propagates to whoever invoked the callback.
						Log2.logAtLevel("SMActionsCommon", "Exception when creating event", LogLevel.APP_LOG_LEVEL_ERROR);
						e.printStackTrace();
					}

				}
				else if (TribeKind.LIVE == type)
				{

					try
					{
						TypedEvent<TribeSession> event = new TypedEvent<TribeSession>(UiEvent.INCOMING_LIVE_TRIBE,
								TribeSession.class);
						app.getSessionManager().fireTriggerWithArg(event, t);
					}
					catch (Exception e)
					{
						Log2.logAtLevel("SMActionsCommon", "Exception when creating event", LogLevel.APP_LOG_LEVEL_ERROR);
						e.printStackTrace();
					}

				}
				else if (TribeKind.SELFIE == type)
				{

					try
					{
						TypedEvent<TribeSession> event = new TypedEvent<TribeSession>(UiEvent.INCOMING_SELFIE_TRIBE,
								TribeSession.class);
						app.getSessionManager().fireTriggerWithArg(event, t);
					}
					catch (Exception e)
					{
						Log2.logAtLevel("SMActionsCommon", "Exception when creating event", LogLevel.APP_LOG_LEVEL_ERROR);
						e.printStackTrace();
					}

				}
				else if (TribeKind.VOICE == type)
				{

					try
					{
						TypedEvent<TribeSession> event = new TypedEvent<TribeSession>(UiEvent.INCOMING_VOICE_TRIBE,
								TribeSession.class);
						app.getSessionManager().fireTriggerWithArg(event, t);
					}
					catch (Exception e)
					{
						Log2.logAtLevel("SMActionsCommon", "Exception when creating event", LogLevel.APP_LOG_LEVEL_ERROR);
						e.printStackTrace();
					}

				}
			}
		};
	}

}
