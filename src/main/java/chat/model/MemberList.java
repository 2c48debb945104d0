package chat.model;

import java.util.ArrayList;
import java.util.List;

/** The members of a conference room at one moment. */
public class MemberList {
    private final List<Member> members;

    public MemberList(List<Member> members) {
        this.members = members == null ? new ArrayList<Member>() : members;
    }

    public List<Member> getMembers() {
        return members;
    }
}
