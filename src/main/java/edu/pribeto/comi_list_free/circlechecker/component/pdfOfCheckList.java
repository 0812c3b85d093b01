/*
 * Renders a list of circles into a multi-page PDF and writes it to the Download folder of external
 * storage. makePDF sets up the static Paint and PdfDocument, base draws every page into that
 * document, and the document is then written to a file and closed. The page, builder and page info
 * are static fields shared by both methods, so calls must not overlap. Each page holds a header
 * band and up to 20 data rows.
 */
package edu.pribeto.comi_list_free.circlechecker.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;

import edu.pribeto.comi_list_free.circlechecker.dao.checkCircle;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

/**
 * PDF化の際の処理
 */
public class pdfOfCheckList {

    /**
     * Resolved once when the class loads; makePDF builds the output path from it.
     */
    private static final String base_dir = Environment.getExternalStorageDirectory().getPath();

    /**
     * These fields are reassigned on each makePDF call and read by base. base keeps page across
     * loop iterations so it can keep drawing on the page that is open.
     */
    private static Paint paint;
    private static PdfDocument pdfDocument;
    private static PdfDocument.PageInfo pageInfo;
    private static PdfDocument.PageInfo.Builder builder;
    private static PdfDocument.Page page;

    /**
     * チェックリストに基づきPdfを生成するための処理
     * @return whether the PDF file was written
     */
    public static boolean makePDF(Context context, List<checkCircle> list_circle, String listTitle) {

        //下地を作るための処理
        paint = new Paint();
        //色の指定
        paint.setColor(Color.BLACK);
        //サイズ指定
        paint.setTextSize(9f);

        // Any exception while drawing or writing, such as failing to open the output file, is
        // caught below and turned into false.
        try {

            pdfDocument = new PdfDocument();
            base(list_circle,listTitle);
            // The file name takes the current time in milliseconds, so a value of 12345 gives
            // circleMemo_12345.pdf.
            String nowDate = Long.toString(System.currentTimeMillis());

            //PDFファイルの作成
            try (FileOutputStream out = new FileOutputStream(base_dir + "/Download/circleMemo_" + nowDate + ".pdf")) {
                pdfDocument.writeTo(out);
            } finally {
                // The stream is closed first by try-with-resources, then the document is closed
                // here, whether or not writing succeeded.
                pdfDocument.close();
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 下地を作る関数
     */
    private static void base(List<checkCircle> list_circle,String listTitle){

        // An empty list starts no page, and the size check after the loop closes nothing, so the
        // written document has no pages.
        for (int i = 0; i < list_circle.size(); i++) {

            //ページ数の設定
            int pageNum = i / 20 + 1;
            // Each page holds 20 rows. For example, index 45 gives pageNum 3 and rowOnPage 5.
            int rowOnPage = i % 20;

            // A new A4-sized page (595 by 842 points) starts on the first row of each page. The
            // title and the column header band, from y 50 to 80, are drawn once per page.
            if (rowOnPage == 0) {

                builder = new PdfDocument.PageInfo.Builder(595, 842, pageNum);
                pageInfo = builder.create();
                page = pdfDocument.startPage(pageInfo);

                // 下地の作成
                //帳票名の出力
                Locale current = Locale.getDefault();
                // Only the exact ja_JP locale selects Japanese labels; any other locale, including
                // Japanese without a country, gets English.
                if (current.equals(Locale.JAPAN)){
                    page.getCanvas().drawText("イベント: " + listTitle, 45, 40, paint);
                }else {
                    page.getCanvas().drawText("event name: " + listTitle, 45, 40, paint);
                }

                // 上部の横線
                page.getCanvas().drawLine(10, 50, 585, 50, paint);
                //左端の縦線
                page.getCanvas().drawLine(10, 50, 10, 80, paint);
                //右端の縦線
                page.getCanvas().drawLine(585, 50, 585, 80, paint);
                // 下部の横線
                page.getCanvas().drawLine(10, 80, 585, 80, paint);
                //空間1と空間2の間線
                page.getCanvas().drawLine(40, 50, 40, 80, paint);
                //空間2と空間3の間線
                page.getCanvas().drawLine(120, 50, 120, 80, paint);
                //空間3と空間4の間線
                page.getCanvas().drawLine(220, 50, 220, 80, paint);
                //空間4と空間5の間線
                page.getCanvas().drawLine(350, 50, 350, 80, paint);

                if (current.equals(Locale.JAPAN)) {
                    //1つ目の空間名
                    page.getCanvas().drawText("スペース", 45, 70, paint);
                    //2つ目の空間名
                    page.getCanvas().drawText("ジャンル", 125, 70, paint);
                    //3つ目の空間名
                    page.getCanvas().drawText("サークル名", 225, 70, paint);
                    //4つ目の空間名
                    page.getCanvas().drawText("備考", 355, 70, paint);

                } else {

                    //1つ目の空間名
                    page.getCanvas().drawText("space", 45, 70, paint);
                    //2つ目の空間名
                    page.getCanvas().drawText("genre", 125, 70, paint);
                    //3つ目の空間名
                    page.getCanvas().drawText("circle name", 225, 70, paint);
                    //4つ目の空間名
                    page.getCanvas().drawText("remarks", 355, 70, paint);
                }

            }

            //上側ヨコ線
            page.getCanvas().drawLine(10, (i % 20 + 1) * 30 + 50, 585, (i % 20 + 1) * 30 + 50, paint);
            //左端の縦線
            page.getCanvas().drawLine(10, 30 * (i % 20 + 1) + 50, 10, 30 * (i % 20 + 1) + 80, paint);
            //右端の縦線
            page.getCanvas().drawLine(585, 30 * (i % 20 + 1) + 50, 585, 30 * (i % 20 + 1) + 80, paint);
            // 下部のヨコ線
            page.getCanvas().drawLine(10, 30 * (i % 20 + 1) + 80, 585, 30 * (i % 20 + 1) + 80, paint);
            //空間1と空間2の間線
            page.getCanvas().drawLine(40, 50 + 30 * (i % 20 + 1), 40, 50 + 30 * (i % 20 + 1) + 30, paint);
            //空間2と空間3の間線
            page.getCanvas().drawLine(120, 50 + 30 * (i % 20 + 1), 120, 50 + 30 * (i % 20 + 1) + 30, paint);
            //空間3と空間4の間線
            page.getCanvas().drawLine(220, 50 + 30 * (i % 20 + 1), 220, 50 + 30 * (i % 20 + 1) + 30, paint);
            //空間4と空間5の間線
            page.getCanvas().drawLine(350, 50 + 30 * (i % 20 + 1), 350, 50 + 30 * (i % 20 + 1) + 30, paint);

            // 情報の引き出しと書き込み
            page.getCanvas().drawText(list_circle.get(i).getArea(), 45, 70 + 30 * (i % 20 + 1), paint);
            // Row r on a page spans y = 50 + 30*(r+1) to 30 points lower, with its text baseline
            // 20 points below the top. For r = 0 the row spans 80 to 110 and its text sits at 100.
            // The 20th row ends at 710, inside the 842-point page.
            page.getCanvas().drawText(list_circle.get(i).getGenre_name(), 125, 70 + 30 * (i % 20 + 1), paint);
            page.getCanvas().drawText(list_circle.get(i).getName(), 225, 70 + 30 * (i % 20 + 1), paint);

            // The row at index 19, 39 and so on fills a page, so the page is finished here and the
            // next index starts a new one.
            if (i % 20 == 19) {
                pdfDocument.finishPage(page);
            }
        }
        //最終ページがループ内で閉じられていない場合のみ閉じる
        if (list_circle.size() % 20 != 0) {
            // A partly filled last page is finished here. For example, with 45 rows the loop
            // finishes pages at indices 19 and 39, and page 3, holding 5 rows, is finished here.
            pdfDocument.finishPage(page);
        }
    }

    /**
     * Starts and at once finishes an empty A4 page numbered pageNum on the shared document.
     * pdfDocument must already exist and no other page may be open.
     */
    private static void addPage(int pageNum){
        PdfDocument.PageInfo.Builder builderTemp = new PdfDocument.PageInfo.Builder(595, 842, pageNum);
        PdfDocument.PageInfo pageInfoTemp =  builderTemp.create();
        PdfDocument.Page pageTemp = pdfDocument.startPage(pageInfoTemp);
        pdfDocument.finishPage(pageTemp);
    }



}
