package belneto.nettribes.gallery;

import belneto.nettribes.custom.NotificationHandlerBaseActivity;

public class PictureGallery extends NotificationHandlerBaseActivity {
}
