/*
 * Mutable success flag shared between a waiting FacebookLoginHandler method and the listener that
 * records the outcome; it starts from the constructor value.
 */
package belneto.tribeway.facebook;

class LoginResult {
    
    private boolean success;
    final FacebookLoginHandler owner; 
    public LoginResult(FacebookLoginHandler loginHandler,  boolean value) {
        this.owner = loginHandler; 
        this.success = value; 
    }
    public boolean getSuccess() {
        return success;
    }
    public void setSuccess(boolean success) {
        this.success = success;
    }
}
