/*
 * Sends the rank model's requests through the network layer to the backend replacement. The
 * answers are compared with rankings computed from the data file. A refused request must reach the
 * subscriber as an ApiException carrying the server's message.
 */
package com.garrolin.apphome.model;

import static org.junit.Assert.assertEquals;

import com.garrolin.apphome.RankTestBase;
import com.garrolin.apphome.server.entity.SortNovel;
import com.garrolin.libservice.server.impl.ApiException;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.Test;

import io.reactivex.rxjava3.core.Observable;
import model.RankModel;

/** The network layer and the backend replacement, through the rank model. */
public class RankModelTest extends RankTestBase {
  private final RankModel model = new RankModel();

  private static Object await(Observable<?> request) throws Exception {
    // The first value or the error is stored. waitFor fails the test if neither arrives in time.
    AtomicReference<Object> answer = new AtomicReference<>();
    request.subscribe(answer::set, answer::set);
    waitFor(() -> answer.get() != null);
    return answer.get();
  }

  @SuppressWarnings("unchecked")
  private static List<String> names(Object novels) {
    return ((List<SortNovel>) novels).stream().map(SortNovel::getBookName).collect(Collectors.toList());
  }

  @Test
  public void answersAreComputedFromTheDataFileAndARefusalCarriesTheServerMessage() throws Exception {
    // Page 2 of type 1 by hot, descending, must equal entries 10 to 13 of the full ranking.
    assertEquals(ranked("bookType=1", "hot", false).subList(10, 14), names(await(model.getRankNovels("hot", "desc", null, "1", 2))));
    // Classify 42 within type 4, by words ascending, page 1, must equal the whole filtered
    // ranking.
    assertEquals(ranked("bookType=4,classifyId=42", "words", true),
        names(await(model.getRankNovels("words", "asc", "42", "4", 1))));

    server.failNext("/rank/novels", "榜单维护中");
    ApiException refused = (ApiException) await(model.getRankNovels("hot", "desc", null, "1", 1));
    assertEquals("榜单维护中", refused.getMessage());
  }
}
