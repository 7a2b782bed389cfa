/*
 * Lazily creates one shared Session holding a token; instance is checked again under lock, so two
 * racing threads cannot both construct it.
 */
package app.session;

public class Session {
    public volatile static Session instance;
    public static final Object lock = new Object();
    public String token;

    public static Session getInstance() {
        if(instance == null){
            synchronized (lock){
                if(instance == null){
                    instance = new Session();
                }
            }
        }
        return instance;
    }
}
