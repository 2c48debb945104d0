package framework.lib.app.mapper;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.presenter.MainModulePresenter;

import java.util.List;

import io.reactivex.functions.Function;

/**
 * Maps a card's freshly loaded application list onto the card (the workbench's application
 * cards refresh through it).
 */
public class ApplicationMapper implements Function<List<ApplicationBean>, CardDetailBean> {

    public final CardDetailBean card;

    public ApplicationMapper(CardDetailBean card) {
        this.card = card;
    }

    @Override
    public CardDetailBean apply(List<ApplicationBean> applications) throws Exception {
        return MainModulePresenter.attachApplications(card, applications);
    }
}
