package chat.model;

/** One member of a conference room: its session (participant) id and its user id. */
public class Member {
    public final String sessionId;
    public final String userId;

    public Member(String sessionId, String userId) {
        this.sessionId = sessionId;
        this.userId = userId;
    }
}
