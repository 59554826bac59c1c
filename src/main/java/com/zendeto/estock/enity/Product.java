/*
 * Parses a two-level catalogue. Each element of retLt becomes a PC holding an id, a short name and
 * its own list of PA entries, and each PA holds an id, a face amount and a short name. PC and PA
 * are non-static inner classes, so every PA is tied to a PC and every PC to the Product that built
 * it.
 */
package com.zendeto.estock.enity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Product extends Response
{
	private List<PC>	pcLt;

	public List<PC> getPcLt()
	{
		return pcLt;
	}

	public void setPcLt(List<PC> pcLt)
	{
		this.pcLt = pcLt;
	}

	public Product(JSONObject object)
	{
		super(object);
		if (object != null)
		{
			// pcLt stays null when retLt is missing, is not an array or is empty.
			JSONArray itemArray = object.optJSONArray("retLt");
			if (itemArray != null)
			{
				int size = itemArray.length();
				if (size > 0)
				{
					pcLt = new ArrayList<Product.PC>(size);
					for (int i = 0; i < size; i++)
					{
						// optJSONObject gives null for an element that is not a JSON object; the
						// resulting PC has all fields null and is still added.
						PC pc = new PC(itemArray.optJSONObject(i));
						if (pc != null)
							pcLt.add(pc);
					}
				}
			}

		}
	}

	public class PC
	{
		private String	pcId;
		private String	pcSimpleName;

		private List<PA>	paLt;

		public String getPcId()
		{
			return pcId;
		}

		public void setPcId(String pcId)
		{
			this.pcId = pcId;
		}

		public List<PA> getPaLt()
		{
			return paLt;
		}

		public void setPaLt(List<PA> paLt)
		{
			this.paLt = paLt;
		}

		public String getPcSimpleName()
		{
			return pcSimpleName;
		}

		public void setPcSimpleName(String pcSimpleName)
		{
			this.pcSimpleName = pcSimpleName;
		}

		public PC(JSONObject object)
		{

			if (object != null)
			{
				pcId = object.optString("pcId");
				// The key is spelled pcSimPleName with a capital P, and JSON keys are
				// case-sensitive, so the response must use exactly that spelling.
				pcSimpleName = object.optString("pcSimPleName");
				JSONArray itemArray = object.optJSONArray("paLt");
				if (itemArray != null)
				{
					int size = itemArray.length();
					if (size > 0)
					{
						// As at the top level, paLt stays null when the paLt array is missing or
						// empty.
						paLt = new ArrayList<PC.PA>(size);
						for (int i = 0; i < size; i++)
						{
							PA pa = new PA(itemArray.optJSONObject(i));
							if (pa != null)
								paLt.add(pa);
						}
					}

				}
			}
		}

		public class PA
		{
			String	paId;
			String	paFaceMoney;

			String	paShortName;

			public String getPaShortName()
			{
				return paShortName;
			}

			public void setPaShortName(String paShortName)
			{
				this.paShortName = paShortName;
			}

			public String getPaId()
			{
				return paId;
			}

			public void setPaId(String paId)
			{
				this.paId = paId;
			}

			public String getPaFaceMoney()
			{
				return paFaceMoney;
			}

			public void setPaFaceMoney(String paFaceMoney)
			{
				this.paFaceMoney = paFaceMoney;
			}

			public PA(JSONObject object)
			{

				if (object != null)
				{
					paId = object.optString("paId");
					paFaceMoney = object.optString("paFaceMoney");
					paShortName = object.optString("paShortName");

				}
			}

		}
	}
}
