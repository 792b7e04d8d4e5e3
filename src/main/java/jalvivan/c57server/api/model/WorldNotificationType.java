package jalvivan.c57server.api.model;

/**
 * Lists notification kinds, each with a fixed int code returned by value(); the codes are not
 * consecutive.
 */
public enum WorldNotificationType {

        CONNECTION_ACCEPT(0), 
        TRIBE_LIKE(1), 
        TRIBE_COMMENT(2), 
        TRIBE_COMMENT_LIKE(3), 
        FB_FRIEND_JOINED(4),
        ADMIN_NOTIFICATION(5), 
        TRIBE_SHARE(6), 
        /**
         * Codes jump from 6 to 51 here, and later to 100, 200 and 300, so from this constant on
         * ordinal() differs from value().
         */
        MISSED_TRIBE(51),  
        SW_UPDATE_NOTIFICATION(100), 
        TRIBE_SPECIAL(200), 
        TRIBE_EDIT(300);
        private final int value;

        private WorldNotificationType(final int value) {
                this.value = value;
        }

        public int value() {
                return value;
        }
}
