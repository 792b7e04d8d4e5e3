package belneto.nettribes.uicontroller;

import statemachine.api.core.callback.Action;
import statemachine.api.core.callback.BiCallback;
import statemachine.api.core.callback.Callback;
import statemachine.api.core.event.TypedEvent;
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
	Callback<TribeSession> incomingTribeListener;
	Callback<String> tribeIdListener;
	Callback<TribeSession> tribeClickCallback;

	Callback<TribeSession> leaveListener;
	Action startAction;
	Action stopAction;
	Action refreshAction;
	Action cancelAction;
	Callback<TribeSession> cancelListener;
	Callback<TribeSession> joinListener;
	Callback<String> tribeNameListener;
	Callback<String> errorListener;

	Action connectAction;
	Action disconnectAction;
	Callback<Boolean> muteListener;
	Callback<String> statusListener;
	Callback<MessageParticipants> participantsListener;
	Callback<String[]> permissionsListener;
	Action tribeStartAction;
	Callback<TribeSession> tribeEndListener;
	Callback<ConversationMembers> adminsListener;
	Callback<ConversationMembers> membersListener;
	BiCallback<Boolean, Boolean> muteToggleListener;
	Callback<ConversationInputParams> setupListener;
	Callback<ConversationInputParams> sessionListener;
	Callback<ConversationMembers> groupNameListener;
	BiCallback<String, Integer> sizeListener;
	Callback<Boolean> busyListener;

	Callback<ConversationMembers> membersAddListener;

	TribeController(UIController parent, NApplication app)
	{
		super(parent, app);
	}

	@Override
	void init()
	{
		tribeClickCallback = new Callback<TribeSession>()
		{
			@Override
			public void invoke(TribeSession t)
			{
				TribeInfo2 info = null;

				Tribe tribe = app.getCurrentTribe();
				if (tribe != null && tribe.getTribeID() != null)
				{
					// Any previously current tribe's server state is cleared before switching to
					// the clicked one.
					ApiClientHolder.getInstance().getApi().getTribeServices().clearTribeState(tribe.getTribeID());
				}

				info = t.getInfo();
				// The numeric type indexes TribeKind by ordinal, so enum order must match the
				// server values; an out-of-range type throws ArrayIndexOutOfBoundsException.
				final TribeKind type = TribeKind.values()[info.getType()];

				// Each kind fires its own event into the session manager; kinds other than
				// picture, live and selfie are ignored silently.
				if (TribeKind.PICTURE == type)
				{
					try
					{
						// Event creation and firing failures are logged and swallowed so the click
						// handler never throws.
						TypedEvent<TribeSession> event = new TypedEvent<TribeSession>(UiEvent.INCOMING_PICTURE_TRIBE,
								TribeSession.class);
						app.getSessionManager().fireEvent(event, t);
					}
					catch (Exception e)
					{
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
						app.getSessionManager().fireEvent(event, t);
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
						app.getSessionManager().fireEvent(event, t);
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
