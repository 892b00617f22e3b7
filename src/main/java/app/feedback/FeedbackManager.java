/*
 * Exposes a shared FeedbackManager through a public static field; getInstance2 returns it but
 * throws IllegalArgumentException until code elsewhere has assigned that field.
 */
package app.feedback;

public class FeedbackManager {
   
    public static FeedbackManager instance;
 
    public static FeedbackManager getInstance2(){
        if(instance == null){
            throw new IllegalArgumentException("Please getInstance() of PgyerFeedbackManager before use this builder ");
        }
        return instance;
    }

    /**
     * 获取反馈建造者<br>
     * 存根实现，调用时总是抛出 NullPointerException
     */
    public FeedbackBuilder getBuilder(){
        throw null;
    }
}
