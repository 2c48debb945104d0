package app.chat.forward;

import com.zallavo.im.model.forword.ForwardItem;

import java.util.ArrayList;
import java.util.List;

import app.choose.list.ContactSections;

/**
 * The forward chooser of the home organisation (ForwardUtils.startForword*): the same send flow as
 * {@link MessageForwardChooser}, which the cross-cloud variants use, without the cross-cloud section.
 * The tip text is the toast shown once the messages are sent, as setRemark is for the cross-cloud
 * chooser. The items stay readable (getForwardItems) for the host's own person picker, which forwards
 * them itself when it gets its result outside a chat screen.
 */
public class ForwardChooseSource extends MessageForwardChooser {

    private List<ForwardItem> items = new ArrayList<>();

    public ForwardChooseSource() {
        addDataSource(ContactSections.SectionType.BOOT, ContactSections.FLAG_CORP_TREE | ContactSections.FLAG_SELECT_GROUP
                | ContactSections.FLAG_OUTSIDE_CONTACT | ContactSections.FLAG_MY_DEPT);
    }

    public void setForwardItems(ForwardItem item) {
        List<ForwardItem> list = new ArrayList<>();
        list.add(item);
        setForwardItems(list);
    }

    @Override
    public void setForwardItems(List<ForwardItem> forwardItems) {
        items = forwardItems;
        super.setForwardItems(forwardItems);
    }

    @Override
    public void addForwardItem(ForwardItem forwardItem) {
        setForwardItems(forwardItem);
    }

    /** Adds one more item to those to forward. */
    public void addItem(ForwardItem item) {
        List<ForwardItem> list = new ArrayList<>(items);
        list.add(item);
        setForwardItems(list);
    }

    public List<ForwardItem> getForwardItems() {
        return items;
    }

    public void setTipText(String tipText) {
        setRemark(tipText);
    }
}
