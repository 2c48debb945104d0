/*
 * Holds the user, department and priority lists collected by CrossCloudGroupCreator. Once the
 * upstream emits its Boolean, it sends those lists to GroupService.createGroup and routes the
 * reply to a CreateGroupObserver, which reads the activity back through this object's reference.
 */
package app.chat.forward;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.webSdk.group.GroupService;

import io.reactivex.functions.Consumer;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class CreateGroupConsumer implements Consumer<Boolean> {
    public final ArrayList userDtos;
    public final ArrayList deptDtos;
    public final ArrayList priorities;
    public final SoftReference reference;

    public CreateGroupConsumer(CrossCloudGroupCreator creator, ArrayList userDtos, ArrayList deptDtos, ArrayList priorities, SoftReference reference) {
        this.userDtos = userDtos;
        this.deptDtos = deptDtos;
        this.priorities = priorities;
        this.reference = reference;
    }


    @Override
    public void accept(Boolean aBoolean) throws Exception {
        // The Boolean's value is ignored; only its arrival triggers the create request.
        KKClient.getService(GroupService.class).createGroup(userDtos, deptDtos, priorities)
                .subscribe(new CreateGroupObserver(this));
    }
}
