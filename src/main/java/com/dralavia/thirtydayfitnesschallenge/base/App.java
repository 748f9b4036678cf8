/*
 * Parses actions.json from the assets once at startup into two static tables: the exercises by id
 * and the ordered steps of a day's workout. Activities read them through the static getters, so
 * the tables are filled only after onCreate has run. needRefresh is a shared flag that
 * allPageNeedRefresh raises; nothing here lowers it.
 */
package com.dralavia.thirtydayfitnesschallenge.base;

import android.app.Application;

import com.dralavia.thirtydayfitnesschallenge.vo.ActionListVo;
import com.dralavia.thirtydayfitnesschallenge.vo.ActionVo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

public class App extends Application {
    private static HashMap<Integer, ActionVo> actionMap;
    private static ArrayList<ActionListVo> dayList;
    /**
     * Set when the saved progress changed; pages that show it read it again.
     */
    public static boolean needRefresh;

    @Override
    public void onCreate() {
        super.onCreate();
        // 讀取動作和每天的計劃
        actionMap = new HashMap<>();
        dayList = new ArrayList<>();
        try (InputStream is = getAssets().open("actions.json")) {
            // The \A delimiter makes Scanner return the whole stream as a single token, which is
            // the full file text.
            JSONObject data = new JSONObject(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
            JSONArray actions = data.getJSONArray("actions");
            for (int i = 0; i < actions.length(); i++) {
                JSONObject json = actions.getJSONObject(i);
                ActionVo action = new ActionVo();
                action.id = json.getInt("id");
                action.name = json.getString("name");
                action.unit = json.getString("unit");
                action.imgPath = json.getString("imgPath");
                // An id that appears twice keeps the later action.
                actionMap.put(action.id, action);
            }
            JSONArray day = data.getJSONArray("day");
            for (int i = 0; i < day.length(); i++) {
                ActionListVo step = new ActionListVo();
                step.actionId = day.getJSONObject(i).getInt("actionId");
                step.time = day.getJSONObject(i).getInt("time");
                dayList.add(step);
            }
        } catch (IOException | JSONException e) {
            // A missing asset or a missing key ends startup with this exception.
            throw new IllegalStateException("actions.json", e);
        }
    }

    /**
     * Returns the shared map itself, so a caller's changes are seen everywhere.
     */
    public static HashMap<Integer, ActionVo> getActionMap() {
        return actionMap;
    }

    /**
     * 每天的運動列表
     */
    public static ArrayList<ActionListVo> getDayList() {
        // A new list on each call, so a caller may reorder or shorten it; the step objects inside
        // are still shared.
        return new ArrayList<>(dayList);
    }

    public static void allPageNeedRefresh() {
        needRefresh = true;
    }
}
