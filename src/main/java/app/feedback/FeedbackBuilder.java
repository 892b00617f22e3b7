package app.feedback;

/**
 * 反馈建造者
 */
public class FeedbackBuilder {
}
