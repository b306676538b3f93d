/*
 * Withdrawal screen. init fills the spinner from R.array.pay_type. extract and extractAll both
 * start WXEntryActivity with a "type" code derived from the spinner position and an "amt" string,
 * taken from the balance or total TextView respectively, then finish this screen.
 */
package com.lorbelix.bike.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.wxapi.WXEntryActivity;

/**
 * Withdrawal screen: picks a pay channel and hands the amount to WXEntryActivity.
 */
public class ExtractActivity extends BaseActivity{
    private Spinner spinner;
    private TextView balance, total;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract);
        init();
    }

    private void init() {
        setTitle("提现","");//setting title
        balance = findViewById(R.id.extract_balance);
        total = findViewById(R.id.extract_total);
        spinner = findViewById(R.id.extract_spinner);

        // The spinner positions must line up with the index mapping in getType.
        String[] strings = getResources().getStringArray(R.array.pay_type);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_text, strings);
        adapter.setDropDownViewResource(R.layout.item_text);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] strings = getResources().getStringArray(R.array.pay_type);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * @param view 提现
     */
    public void extract(View view){
        Intent intent = new Intent(this, WXEntryActivity.class);
        intent.putExtra("type", getType());
        // The amount is sent as the displayed text, unparsed.
        intent.putExtra("amt", balance.getText().toString());
        startActivity(intent);
        // Finishing removes this screen, so back from WXEntryActivity does not return here.
        finish();
    }

    /**
     * @param view 全额提现
     */
    public void extractAll(View view){
        Intent intent = new Intent(this, WXEntryActivity.class);
        intent.putExtra("type", getType());
        intent.putExtra("amt", total.getText().toString());
        startActivity(intent);
        finish();
    }

    /**
     * Maps position 0 to "3", 1 to "6" and 2 to "2". Any other position, including -1 when nothing
     * is selected, keeps the default "3".
     */
    private String getType(){
        int selectedIndex = spinner.getSelectedItemPosition();
        String type = "3";
        if(selectedIndex == 0){
            type = "3";
        }else if(selectedIndex == 1){
            type = "6";
        }else if(selectedIndex == 2){
            type = "2";
        }
        return type;
    }
}
